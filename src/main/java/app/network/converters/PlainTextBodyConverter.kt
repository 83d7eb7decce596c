/*
 * Converts any value into a plain-text Retrofit request body by encoding its toString output. The
 * shared text/plain media type supplies the content type. The charset it declares picks the
 * encoding, with UTF-8 as the default.
 */
package app.network.converters

import java.io.IOException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.checkOffsetAndCount
import retrofit2.Converter

class PlainTextBodyConverter<T> : Converter<T, RequestBody> {
  @Throws(IOException::class)
  override
  fun convert(value: T): RequestBody {
    val content = value.toString()
    var charset = Charsets.UTF_8
    var contentType: MediaType? = mediaType
    if (contentType != null) {
      // The shared media type declares UTF-8, so the else branch below takes that charset.
      val declaredCharset = contentType.charset(null)
      if (declaredCharset == null) {
        // No charset declared: append UTF-8, dropping the media type if it no longer parses
        contentType = try {
          "$contentType; charset=utf-8".toMediaType()
        } catch (e: IllegalArgumentException) {
          null
        }
      } else {
        charset = declaredCharset
      }
    }
    val bytes = content.toByteArray(charset)
    val length = bytes.size
    // Offset 0 with a count equal to the array size always passes this bounds check.
    checkOffsetAndCount(bytes.size.toLong(), 0, length.toLong())
    return bytes.toRequestBody(contentType, 0, length)
  }

  companion object {
    val instance = PlainTextBodyConverter<Any?>()

    val mediaType = "text/plain; charset=UTF-8".toMediaType()
  }
}

package app.network.converters

import fa.c0_2
import fa.x_2
import ga.b_2
import java.io.IOException
import qe.h_2

class PlainTextBodyConverter<T> : h_2<T, c0_2> {
  @Throws(IOException::class)
  override
  fun a(value: T): c0_2 {
    // Sends the value as its toString() text; a null value becomes "null".
    val content = value.toString()
    // UTF-8 stays the encoding unless the media type yields its own charset.
    var charset = Charsets.UTF_8
    var contentType: x_2? = mediaType
    if (contentType != null) {
      val declaredCharset = contentType.a(null)
      if (declaredCharset == null) {
        // No charset declared: append UTF-8, dropping the media type if it no longer parses
        contentType = try {
          x_2.a_2.a("$contentType; charset=utf-8")
        } catch (e: IllegalArgumentException) {
          null
        }
      } else {
        charset = declaredCharset
      }
    }
    // The body spans the whole encoded array: offset 0, length equal to the byte count.
    val bytes = content.toByteArray(charset)
    val length = bytes.size
    b_2.c(bytes.size, 0, length)
    return c0_2(contentType, bytes, length, 0)
  }

  companion object {
    val instance = PlainTextBodyConverter<Any?>()

    val mediaType = x_2.a_2.a("text/plain; charset=UTF-8")
  }
}

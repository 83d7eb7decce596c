package app.netutil

import android.content.Context
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.IDN
import java.net.InetAddress
import java.util.Arrays
import java.util.Locale
import java.util.logging.Level
import java.util.logging.Logger
import okhttp3.internal.parseHexDigit
import okio.Buffer
import pl.poznan.ue.mobilny.R

object NetUtils {
    /**
     * Returns the IPv6 address written in [text] from [startInclusive] until [endExclusive], or null if it is malformed.
     */
    @JvmStatic
    fun parseIpv6(startInclusive: Int, endExclusive: Int, text: String): InetAddress? {
        var index: Int = startInclusive
        val address = ByteArray(16)
        var compressAt = -1 // position in address where the "::" run of zero groups begins
        var groupOffset = -1 // start of the current group in text

        var i = 0
        while (index < endExclusive) {
            if (i == address.size) return null
            // "::" may appear once; i advances past one zero group as a placeholder and compressAt
            // marks where the zero run is later expanded.
            if (index + 2 <= endExclusive && text.startsWith("::", index)) {
                if (compressAt != -1) return null
                i += 2
                compressAt = i
                // A trailing "::" ends the text, so no group follows to be parsed.
                if (index + 2 == endExclusive) break
                groupOffset = index + 2
            } else {
                if (i != 0) {
                    if (text.startsWith(":", index)) {
                        ++index
                    } else if (text.startsWith(".", index)) {
                        // The previous group is read again as the start of an embedded IPv4 address.
                        val ipv4Start = i - 2
                        var addressPos = ipv4Start
                        val literalBase = 10
                        var octetPos = groupOffset
                        var hadError = false
                        while (octetPos < endExclusive) {
                            if (addressPos == address.size) {
                                hadError = true
                                break
                            } else if (addressPos != ipv4Start) {
                                if (text[octetPos] != '.') {
                                    hadError = true
                                    break
                                } else {
                                    ++octetPos
                                }
                            }
                            var value = 0
                            val startPos = octetPos
                            while (octetPos < endExclusive) {
                                val c = text[octetPos]
                                if (c < '0' || c > '9') {
                                    break
                                }
                                // A leading zero followed by more digits, as in "01", is rejected.
                                if (value == 0 && startPos != octetPos) {
                                    hadError = true
                                    break
                                }
                                value = value * literalBase + (c - '0')
                                if (value > 255) {
                                    hadError = true
                                    break
                                }
                                ++octetPos
                            }
                            if (hadError) break
                            val digitCount = octetPos - startPos
                            if (digitCount == 0) {
                                hadError = true
                                break
                            }
                            address[addressPos++] = value.toByte()
                        }
                        // Exactly four octets must be read; afterwards i is two bytes short of the
                        // bytes written, and the += 2 makes up for it.
                        if (hadError || addressPos != ipv4Start + 4) return null
                        i += 2
                        break
                    } else {
                        return null
                    }
                }
                groupOffset = index
            }
            index = groupOffset
            var groupValue = 0
            while (index < endExclusive) {
                val indexedValue: Int = text[index].parseHexDigit()
                if (indexedValue == -1) {
                    break
                }
                groupValue = (groupValue shl 4) + indexedValue
                ++index
            }
            // Each group needs 1 to 4 hex digits; "12345" is rejected rather than truncated.
            if (index == groupOffset || index - groupOffset > 4) return null
            address[i++] = (groupValue ushr 8 and 0xff).toByte()
            address[i++] = (groupValue and 0xff).toByte()
        }
        // Fewer than 16 bytes is only valid with a "::" to pad.
        if (i != address.size) {
            if (compressAt == -1) {
                return null
            }
            val tailLength = i - compressAt
            // The groups after "::" are moved to the end and the gap is zeroed, e.g. "1::2" with i
            // = 4 and compressAt = 2 moves bytes 2..3 to 14..15 and zeroes 2..13.
            System.arraycopy(address, compressAt, address, address.size - tailLength, tailLength)
            Arrays.fill(address, compressAt, address.size - i + compressAt, 0.toByte())
        }
        // With exactly 16 bytes getByAddress returns an Inet6Address and does no name lookup.
        return InetAddress.getByAddress(address)
    }

    @JvmStatic
    fun formatMessage(template: String, vararg args: Any?): String {
        // Arguments are stringified once up front, so a toString that throws is caught here and
        // shown inline instead of failing the whole message.
        val fmtArgs = arrayOf<Any?>(*args)
        fmtArgs.forEachIndexed { index, arg ->
            fmtArgs[index] = try {
                arg?.toString() ?: "null"
            } catch (e: Exception) {
                val objectToString = arg!!.javaClass.name + '@' + Integer.toHexString(System.identityHashCode(arg))
                // If the toString threw, we'll denote that with brackets.
                Logger.getLogger("com.google.common.base.Strings")
                    .log(Level.WARNING, "Exception during lenientFormat for $objectToString", e)
                "<$objectToString threw ${e.javaClass.name}>"
            }
        }

        // Estimate the builder's final size (16 characters per argument)
        val builder = StringBuilder(template.length + 16 * fmtArgs.size)
        var templateStart = 0
        var i = 0
        // Each "%s" takes the next argument in order; surplus placeholders are left in the text as
        // they are.
        while (i < fmtArgs.size) {
            val placeholderStart = template.indexOf("%s", templateStart)
            if (placeholderStart == -1) {
                break
            }
            builder.append(template, templateStart, placeholderStart)
            builder.append(fmtArgs[i])
            templateStart = placeholderStart + 2
            i++
        }
        builder.append(template, templateStart, template.length)

        // Add each arg for which we didn't see a spot in the template.
        if (i < fmtArgs.size) {
            builder.append(" [")
            builder.append(fmtArgs[i])
            for (j in i + 1 until fmtArgs.size) {
                builder.append(", ")
                builder.append(fmtArgs[j])
            }
            builder.append(']')
        }
        return builder.toString()
    }

    /**
     * Returns the canonical form of [host]: an IP address in its textual form, or a host name
     * converted to lowercase ASCII. Returns null if [host] is not valid.
     */
    @JvmStatic
    fun canonicalHost(host: String): String? {
        // Canonicalize the host name.
        return if (host.contains(":")) {
            // Input is an IPv6 address.
            val inetAddress = if (host.startsWith("[") && host.endsWith("]")) {
                // Bracketed IPv6.
                parseIpv6(1, host.length - 1, host)
            } else {
                // Unbracketed IPv6.
                parseIpv6(0, host.length, host)
            }
                ?: return null
            val address = inetAddress.address
            // A 4-byte result is only kept as a fallback; parseIpv6 always builds 16 bytes.
            if (address.size == 16) inet6AsIp(address) else if (address.size == 4) {
                inetAddress.hostAddress
            } else {
                throw AssertionError("Invalid IPv6 address: '$host'")
            }
        } else {
            // Input is a host name. Convert to an ASCII string.
            try {
                // IDN.toASCII throws IllegalArgumentException for labels it cannot convert, which
                // is caught below and yields null.
                val result = IDN.toASCII(host).lowercase(Locale.US)
                if (result.isEmpty() ||
                    result.any {
                        // These characters would change URL parsing if they were left in a host.
                        it.code <= '\u001f'.code || it.code >= '\u007f'.code // unprintable characters
                                || " #%/:?@[\\]".contains(it) // Invalid characters.
                    }) {
                    null // Contains invalid characters.
                } else {
                    result
                }
            } catch (e: IllegalArgumentException) {
                null
            }
        }
    }

    private const val BytesInIpV6AddressGroup: Int = 2
    private const val IpV6AddressByteLimit: Int = 16

    @JvmStatic
    fun readRawText(context: Context, resourceName: String, skipBytes: Long, maxBytes: Int): String {
        val ctx = context.applicationContext
        val res = ctx.resources
        // The package name is taken from a resource that is known to be bundled with the app.
        val resId = res.getIdentifier(resourceName, "raw", res.getResourcePackageName(R.dimen.abc_alert_dialog_button_dimen))
        return readStreamText(res.openRawResource(resId), skipBytes, maxBytes)
    }

    // InputStream -> Long -> Int -> String
    @JvmStatic
    fun readStreamText(stream: InputStream, skipBytes: Long, maxBytes: Int): String {
        val buf = ByteArray(1024)
        val bytes = ByteArrayOutputStream()
        try {
            // skip may skip fewer bytes than asked without reporting it, so the offset is not
            // guaranteed.
            stream.skip(skipBytes)
            // A maxBytes of zero or below means read to the end of the stream.
            var bytesRemaining = if (maxBytes <= 0) Int.MAX_VALUE else maxBytes
            loop@ while (bytesRemaining > 0) {
                val count = stream.read(buf, 0, Math.min(bytesRemaining, buf.size))
                if (count == -1) break
                bytes.write(buf, 0, count)
                bytesRemaining -= count
            }
            // On an IOException the stream is not closed here.
            stream.close()
        } catch (e: IOException) {
            throw RuntimeException("Failed to read license or metadata text.", e)
        }
        try {
            // Bytes are decoded only after all are read, so a multi-byte character split across
            // buffer reads is not garbled; a cap that cuts one mid-sequence gives a replacement
            // character.
            return bytes.toString("UTF-8")
        } catch (e: UnsupportedEncodingException) {
            // This should always be supported.
            throw RuntimeException("Unsupported encoding UTF8. This should always be supported.", e)
        }
    }

    private fun inet6AsIp(address: ByteArray): String {
        // Go through the address looking for the longest run of 0s. Each group is 2-bytes.
        var longestRunOffset = -1
        var longestRunLength = 0
        var i = 0
        while (i < address.size) {
            // Despite its name, this holds the byte length of the zero run starting at i.
            var currentRunOffset = 0
            var j: Int
            j = i
            while (j < IpV6AddressByteLimit
                && address[j] == 0.toByte()
                && address[j + 1] == 0.toByte()) {
                currentRunOffset += BytesInIpV6AddressGroup
                j += 2
            }
            // Only keep the first run if there is more than one.
            if (currentRunOffset > longestRunLength && currentRunOffset >= 4) {
                longestRunOffset = i
                longestRunLength = currentRunOffset
            }
            // The skip of 2 also steps over the nonzero group that ended the run.
            i = j + 2
        }
        // Emit each 2-byte group, separated by ':'. The longest run of zeroes (if
        // any) is collapsed into a single empty string.
        val result = Buffer()
        i = 0
        while (i < address.size) {
            if (i == longestRunOffset) {
                result.writeByte(':'.toInt())
                i += longestRunLength
                // A run reaching the end needs a second colon, e.g. "1::" instead of "1:".
                if (i == IpV6AddressByteLimit) {
                    result.writeByte(':'.toInt())
                }
                continue
            }
            if (i > 0) {
                result.writeByte(':'.toInt())
            }
            val group = ((address[i].toInt() and 0xff shl 8) or (address[i + 1].toInt() and 0xff))
            // The group is written as its hex text, without leading zeros; the output is read back
            // as UTF-8.
            result.writeHexadecimalUnsignedLong(group.toLong())
            i += BytesInIpV6AddressGroup
        }
        return result.readUtf8()
    }
}

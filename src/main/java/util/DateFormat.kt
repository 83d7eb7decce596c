/*
 * Uses a new formatter per call with the English locale, so month names ignore the device
 * language.
 */
package util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The date in the pattern, e.g. "yyyy-MM-dd" gives "2024-03-01".
 */
fun formatDate(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.ENGLISH).format(date)

/**
 * JvmName avoids a JVM signature clash with formatDate(Date, String).
 */
@JvmName("formatDateOf")
fun Date.formatDate(pattern: String): String = formatDate(this, pattern)

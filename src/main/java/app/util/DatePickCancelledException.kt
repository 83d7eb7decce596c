/*
 * Exception with a fixed message reporting that a date pick dialog was cancelled.
 */
package app.util

class DatePickCancelledException : Exception("Date Pick Dialog cancelled")

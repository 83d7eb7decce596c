package app.util

/**
 * The app may not read or write the device calendar.
 */
class MissingCalendarPermissionException : Exception()

/**
 * The device has no visible calendar to add events to.
 */
class ApiException2 : Exception()

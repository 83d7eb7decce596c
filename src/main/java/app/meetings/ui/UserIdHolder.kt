/*
 * Holds the user id that the loader sends with each timetable request.
 */
package app.meetings.ui

class UserIdHolder(val userId: String)

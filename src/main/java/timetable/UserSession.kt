/*
 * Holds the user id passed to the staff timetable request.
 */
package timetable

class UserSession(val userId: String)

/*
 * Five attendance states, declared in order from present to absent.
 */
package attendance.ui

enum class AttendanceStatus {
    PRESENT,
    INTRAMURAL,
    REMOTE,
    JUSTIFIED,
    ABSENT,
}

package app.tests.ui2

/**
 * Grades chart states; updateGrades never chooses HIDDEN.
 */
enum class GradesState {
    LOADING,
    NO_DATA,
    SHOW,
    HIDDEN
}

package app.tests.ui2

/**
 * Points chart states chosen by PointsNodeView.updatePoints.
 */
enum class PointsState {
    LOADING,
    NO_DATA,
    SHOW
}

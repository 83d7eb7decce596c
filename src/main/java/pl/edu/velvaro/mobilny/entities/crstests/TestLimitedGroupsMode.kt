/*
 * Names which of the three shapes the limit_to_groups value took.
 */
package pl.edu.velvaro.mobilny.entities.crstests

/**
 * limit_to_groups: null on a template, false when not limited, a list of groups when limited.
 */
enum class TestLimitedGroupsMode {
    TEMPLATE,
    NOT_LIMITED,
    LIMITED
}

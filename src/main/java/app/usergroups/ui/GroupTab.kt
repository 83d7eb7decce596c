/*
 * Names the four tabs; TabSelectionListener stores the chosen one in the model.
 */
package app.usergroups.ui

enum class GroupTab {
  USERS,
  COURSE_GROUPS,
  EXAM_GROUPS,
  CUSTOM_GROUPS;
}

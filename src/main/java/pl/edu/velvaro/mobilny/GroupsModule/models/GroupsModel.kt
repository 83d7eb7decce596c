package pl.edu.velvaro.mobilny.GroupsModule.models

import app.base.TimestampedMap

/**
 * Maps a pair of string keys to a group, and a null value is allowed as a stored entry.
 */
class GroupsModel: TimestampedMap<Pair<String, String>, CourseGroupsModel.Group?>()

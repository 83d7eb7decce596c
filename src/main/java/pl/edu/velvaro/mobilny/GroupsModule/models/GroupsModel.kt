package pl.edu.velvaro.mobilny.GroupsModule.models

import app.base.TimestampedMap
import groups.GroupData

/**
 * Maps a (course unit id, group number) pair to the group's loaded page.
 */
class GroupsModel: TimestampedMap<Pair<String, String>, GroupData>()

/*
 * Groups an optional room, its building model and timetable, defaulting lastUpdateTimestampMs to
 * the creation time for the Timestamped contract.
 */
package app.campus.model

import app.base.Timestamped
import app.timetable.data.TimetableModel
import pl.edu.velvaro.mobilny.entities.geo.Room

data class RoomTimetableModel(
        val timetableModel: TimetableModel? = null,
        val room: Room? = null,
        val buildingModel: BuildingModel? = null,
        override var lastUpdateTimestampMs: Long = System.currentTimeMillis()
) : Timestamped

/*
 * Groups two string-keyed mutable maps, rooms and room timetables, with the BuildingModel
 * collection inherited from ModelCollection; both maps default to empty HashMaps.
 */
package pl.edu.velvaro.mobilny.buildings.models

import app.campus.model.BuildingModel
import pl.edu.velvaro.mobilny.base.ModelCollection
import pl.edu.velvaro.mobilny.entities.geo.Room
import app.timetable.data.TimetableModel

data class BuildingsModuleModel @JvmOverloads constructor(
		val rooms: MutableMap<String, Room> = HashMap(),
		val roomTimetables: MutableMap<String, TimetableModel> = HashMap()
) : ModelCollection<BuildingModel>() {
	companion object {
		/**
		 * The non-null assertion holds because a named top-level class always has a qualified
		 * name.
		 */
		val className: String = BuildingsModuleModel::class.qualifiedName!!
	}
}

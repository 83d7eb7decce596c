/*
 * Loads an employee's meetings with the terms they reference, and lets the view change the
 * upcoming-only flag without refetching. The model is rebuilt with the same data and load
 * timestamp, then both published and cached.
 */
package pl.edu.velvaro.mobilny.seldarel.meetings

import android.os.Bundle
import app.meetings.participants.MeetingsModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getEmployeeMeetings
import pl.edu.velvaro.mobilny.usosapi.getTerms

class MeetingsViewModel(arguments: Bundle) : UsosViewModel<MeetingsModel>(arguments) {
    override suspend fun loadModel(): MeetingsModel {
        val meetings = getEmployeeMeetings()
        val termIds = meetings.mapNotNull { it.term?.id }
        // The terms request is made only when at least one meeting has a term, so it never
        // receives an empty id list.
        val terms = if (termIds.isEmpty()) emptyList() else getTerms(termIds).values.toList()
        return MeetingsModel(terms, meetings, true, System.currentTimeMillis())
    }

    fun setLoading(upcomingOnly: Boolean) {
        // Before the first model has loaded, the call does nothing.
        val model = mutableModel.value ?: return
        val newModel = MeetingsModel(model.terms, model.meetings, upcomingOnly, model.lastUpdateTimestampMs)
        mutableModel.value = newModel
        cacheModel(newModel)
    }
}

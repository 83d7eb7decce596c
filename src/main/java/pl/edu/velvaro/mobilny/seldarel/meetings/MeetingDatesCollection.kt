/*
 * ModelCollection typed for MeetingDatesModel, declaring no members of its own.
 */
package pl.edu.velvaro.mobilny.seldarel.meetings

import app.meetings.participants.MeetingDatesModel
import pl.edu.velvaro.mobilny.base.ModelCollection

class MeetingDatesCollection : ModelCollection<MeetingDatesModel>()

package app.groups2

import a0.b_2
import android.Manifest
import android.view.View
import com.google.android.material.snackbar.Snackbar
import app.config.UserModel
import kotlinx.coroutines.launch
import l0.z_2
import payments.view.ToPayPaymentCard
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.registrations.meetings.MeetingsFragment
import pl.edu.velvaro.mobilny.theses.SignDiplomaExamReportFragment
import pl.poznan.ue.mobilny.R
import app.theses.SignDiplomaReportCoroutine
import app.util.ApiException2
import app.util.MissingCalendarPermissionException
import app.util.UiUtils
import util.getLangTextOrEmpty
import util.insertCalendarEvent
import util.parseMillis
import util.pickCalendarId

/**
 * Kind picks the branch and the required target type; 3 and above fall into the diploma signing
 * branch.
 */
class FragmentClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val f = target as GroupFragment
                // Asks for confirmation, then adds every meeting of the group to a chosen calendar
                z_2.a(f).launch {
                    // This flag is never changed here, so confirmation is always asked and a
                    // missing permission always leads to a permission request.
                    var permissionGranted = true
                    val message = (f.Y().resources.let {
                        // The meeting count is passed both to select the plural form and as its
                        // format argument; with no data it is 0.
                        it.getQuantityString(
                            GroupFragment.sureQuestionPlurals.resolve(UserModel.requireCurrent()!!),
                            f.viewModel().groupData.value?.items?.size ?: 0,
                            f.viewModel().groupData.value?.items?.size ?: 0
                        )
                    })
                    if (permissionGranted) {
                        // Cancelling the confirmation ends the coroutine before the calendar is
                        // touched.
                        val canceled = !UiUtils.confirmWithUser(f.parentFragmentManager, message)
                        if (canceled) {
                            return@launch
                        }
                    }
                    try {
                        val activity = f.W()
                        // A null calendar ID, when none is picked, ends the coroutine without any
                        // message.
                        val calendarId = pickCalendarId(activity, f.parentFragmentManager)
                            ?: return@launch

                        // One event is added per meeting; if one fails, those already inserted
                        // stay and the error handler runs.
                        f.viewModel().groupData.value?.items?.forEach {
                            insertCalendarEvent(
                                calendarId,
                                title = "${getLangTextOrEmpty(f.viewModel().groupData.value?.courseName)} - ${getLangTextOrEmpty(f.viewModel().groupData.value?.groupName)}",
                                eventLocation = "${getLangTextOrEmpty(it.location?.name)} - ${it.location?.roomNumber}",
                                timeStart = parseMillis(0L, it.startTime),
                                timeEnd = parseMillis(0L, it.endTime),
                                activity = activity
                            )
                        }
                        UiUtils.showSnackbar(
                            f.binding.rootLayout,
                            f.getString(R.string.fragment_group_meetings_added),
                            Snackbar.LENGTH_SHORT
                        )

                    } catch (e: MissingCalendarPermissionException) {
                        // With the flag always true, this branch requests both calendar
                        // permissions with request code 0 instead of showing the message.
                        if (!permissionGranted) {
                            UiUtils.showSnackbarResource(
                                f.binding.rootLayout,
                                R.string.fragment_group_meetings_no_permission,
                                Snackbar.LENGTH_SHORT
                            )
                        } else {
                            b_2.d(
                                f.P0(),
                                arrayOf(
                                    Manifest.permission.READ_CALENDAR,
                                    Manifest.permission.WRITE_CALENDAR
                                ),
                                0
                            )
                        }

                    } catch (e: ApiException2) {
                        // ApiException2 is caught before the general Exception, so it gets the
                        // no-calendars message.
                        UiUtils.showSnackbarResource(
                            f.binding.rootLayout,
                            R.string.fragment_group_meetings_no_calendars,
                            Snackbar.LENGTH_SHORT
                        )
                    } catch (e: Exception) {
                        UiUtils.showSnackbarResource(
                            f.binding.rootLayout,
                            R.string.fragment_group_meetings_add_error,
                            Snackbar.LENGTH_SHORT
                        )
                    }
                }
            }
            1 -> (target as ToPayPaymentCard).toggleDetails()
            2 -> (target as MeetingsFragment).viewModel().reload(true)
            else -> {
                val f = target as SignDiplomaExamReportFragment
                // The signing state is set before the coroutine starts, so the UI shows progress
                // at once.
                f.setSigningInProgress(true)
                z_2.a(f).i(SignDiplomaReportCoroutine(f))
            }
        }
    }
}

/*
 * Passes the entry of the dialog's ids at the clicked position to its pending continuation, if one
 * is set; runCatching swallows any throw, such as a bad index or a second resume.
 */
package app.util

import android.content.DialogInterface
import kotlin.coroutines.resume
import pl.edu.velvaro.mobilny.apputils.CalendarSelectionDialog

class CalendarSelectionClickListener(private val calendarDialog: CalendarSelectionDialog): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        runCatching {
            calendarDialog.continuation?.resume(
                    calendarDialog.ids[which])
        }
    }

}

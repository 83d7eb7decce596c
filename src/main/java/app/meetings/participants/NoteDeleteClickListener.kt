/*
 * A dialog click listener that deletes one note of a given type by launching deleteNote and
 * passing it the clicked dialog.
 */
package app.meetings.participants

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingParticipantFragment
import pl.edu.velvaro.mobilny.seldarel.meetings.deleteNote
import pl.edu.velvaro.mobilny.entities.meetings.NoteType

class NoteDeleteClickListener(
    private val fragment: MeetingParticipantFragment,
    private val noteId: String,
    private val noteType: NoteType,
) : DialogInterface.OnClickListener {
    /**
     * The which argument is ignored, so any dialog button this listener is attached to starts the
     * deletion. The launched job is cancelled if the fragment's lifecycle is destroyed first.
     */
    override fun onClick(di: DialogInterface, which: Int) {
        // Runs in the fragment's coroutine scope.
        fragment.lifecycleScope.launch { deleteNote(noteId, noteType, di, fragment) }
    }
}

/*
 * A text watcher that shows the save button only while the public or private note differs from the
 * text given when the watcher was created.
 */
package app.meetings.participants

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import pl.edu.velvaro.mobilny.seldarel.meetings.MeetingParticipantFragment

class SaveButtonTextWatcher(private val fragment: MeetingParticipantFragment, private val initialFirstText: String, private val initialSecondText: String) : TextWatcher {
    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }

    override fun afterTextChanged(p0: Editable?) {
        val firstText = fragment.binding.publicNote.editText?.text?.toString()
        val secondText = fragment.binding.privateNote.editText?.text?.toString()
        // Editing back to the exact initial text hides the button again. A missing EditText yields
        // null, which never equals the initial string, so the button stays visible.
        fragment.binding.save.visibility =
            if (firstText == initialFirstText && secondText == initialSecondText) View.GONE else View.VISIBLE
    }
}

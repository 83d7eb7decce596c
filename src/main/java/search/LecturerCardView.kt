/*
 * Card for one person search result in the lecturer section, using the shared user card layout
 * with a PersonView inside a CardView. bind shows the person. When a fragment manager is given and
 * isSecondaryTextNeeded is false, bind also lets taps open the person's profile or start an
 * e-mail. The card gets a clickable background in every case. setOnClickListener sends taps on the
 * card and on the person to one listener.
 */
package search

import androidx.core.os.bundleOf
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentManager
import app.search.StudentSearchResult
import app.util.UiUtils
import pl.edu.velvaro.mobilny.base.components.PersonView
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import pl.poznan.ue.mobilny.R

/**
 * A view for a lecturer item in the Search screen.
 */
class LecturerCardView(context: Context) : RelativeLayout(context, null, defaultStyle) {

    val personView: PersonView
    val cardView: CardView

    companion object {

        private const val defaultStyle = 0
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.user_card_view, this)

        personView = findViewById(R.id.personView)
        cardView = findViewById(R.id.cardViewLecturer)
    }

    /**
     * The flag only decides whether the mail and profile handlers are set; unlike
     * EmployeeCardView.bind, this never hides the mail control.
     */
    fun bind(student: StudentSearchResult, fragmentManager: FragmentManager?, isSecondaryTextNeeded: Boolean) {
        val userModel = student.model
        personView.bindUser(userModel)

        // Mail and profile navigation are only wired up when a fragment manager is given
        // and the flag is false.
        if (fragmentManager != null && !isSecondaryTextNeeded) {
            personView.setOnMailClickListener {
                UiUtils.sendEmailToUser(personView.context, fragmentManager, it)
            }
            personView.setOnPersonClickListener {
                if (it.id != null) {
                    val userDisplayFragment = UserDisplayFragment()
                    userDisplayFragment.arguments = bundleOf("USER_ID" to it.id)
                    UiUtils.showFragment(userDisplayFragment, fragmentManager)
                }
            }
        }

        UiUtils.setClickableBackground(this@LecturerCardView, context, true)
    }

    fun setCardBackgroundColor(color: Int) {
        cardView.setCardBackgroundColor(color)
    }

    fun setTextColor(color: Int) {
        personView.setTextColor(color)
    }

    /**
     * Called after bind, this replaces the person click handler that bind set, so taps on the
     * person no longer open the profile.
     */
    override fun setOnClickListener(onClickListener: View.OnClickListener?) {
        cardView.setOnClickListener(onClickListener)
        personView.setOnPersonClickListener {
            onClickListener?.onClick(personView)
        }
    }

    fun setCustomContentDescription(customContentDescription: String?) {
        cardView.contentDescription = customContentDescription
    }
}

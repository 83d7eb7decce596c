/*
 * Card for one employee search result. The init block inflates the layout and keeps its views, and
 * bind fills in the person, faculty and position from the first employment position. When
 * isSecondaryTextNeeded is false, bind wires up profile opening, e-mail and a click on the faculty
 * text; when it is true, bind only hides the mail control. setOnClickListener sends taps on the
 * card and on the person to one listener, and the colour and content description setters act on
 * the card and its texts.
 */
package search

import androidx.core.os.bundleOf
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentManager
import app.pellebex.ActionClickListener
import app.search.EmployeeSearchResult
import app.util.UiUtils
import app.util.getLangTextOrDefault
import pl.edu.velvaro.mobilny.base.components.PersonView
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import pl.poznan.ue.mobilny.R

/**
 * A view for an employee item in the Search screen.
 */
class EmployeeCardView(context: Context) : RelativeLayout(context, null, defaultStyle) {

    val personView: PersonView
    val primaryText: TextView
    val secondaryText: TextView
    val cardView: CardView

    companion object {

        private const val defaultStyle = 0
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_search_list_item_employee_card, this, true)

        personView = findViewById(R.id.personView)
        primaryText = findViewById(R.id.textViewPrimary)
        secondaryText = findViewById(R.id.textViewSecondary)
        cardView = findViewById(R.id.cardViewEmployee)
    }

    /**
     * Only the first entry of employmentPositions is used. With none, both texts are hidden and
     * get whatever getLangTextOrDefault returns for a null dictionary.
     */
    fun bind(employee: EmployeeSearchResult, fragmentManager: FragmentManager?, isSecondaryTextNeeded: Boolean) {
        val userModel = employee.model
        personView.bindUser(userModel)
        val employmentPosition = employee.model.employmentPositions.firstOrNull()
        primaryText.visibility = if (employmentPosition != null) View.VISIBLE else View.GONE
        primaryText.text = getLangTextOrDefault(langDict = employmentPosition?.facultyName)

        secondaryText.visibility = if (employmentPosition != null) View.VISIBLE else View.GONE
        secondaryText.text = getLangTextOrDefault(langDict = employmentPosition?.positionName)
        if (!isSecondaryTextNeeded) {
            personView.setOnPersonClickListener {
                if (it.id != null) {
                    val userDisplayFragment = UserDisplayFragment()
                    userDisplayFragment.arguments = bundleOf("USER_ID" to it.id)
                    UiUtils.showFragment(userDisplayFragment, fragmentManager)
                }
            }

            personView.setOnMailClickListener {
                // Without a fragment manager, tapping mail does nothing.
                if (fragmentManager != null) {
                    UiUtils.sendEmailToUser(context, fragmentManager, it)
                }
            }

            primaryText.setOnClickListener(ActionClickListener(1, employmentPosition, fragmentManager))
            UiUtils.setClickableBackground(this@EmployeeCardView, context, true)
        } else {
            personView.isUserMailVisible = false
        }
    }

    fun setCardBackgroundColor(color: Int) {
        cardView.setCardBackgroundColor(color)
    }

    fun setTextColor(color: Int) {
        for (textView in listOf(primaryText, secondaryText)) {
            textView.setTextColor(color)
        }
        personView.setTextColor(color)
    }

    /**
     * Calling this after bind replaces the person click handler that bind set, so the given
     * listener runs instead of profile opening when the person is tapped.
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

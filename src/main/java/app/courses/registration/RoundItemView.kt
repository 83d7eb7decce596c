/*
 * Shows one registration round as a list row. The init block inflates the row layout and builds a
 * binding over its child views. setItemViewData then fills the name, status icon and text, time
 * period, mode code and an alert icon from a RegistrationRound. The row is made clickable only for
 * active rounds. Click listeners go to the inflated root rather than to this frame.
 */
package app.courses.registration

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.RoundItemBinding
import app.util.UiUtils
import util.getLangString
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationMode
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationMode.Companion.codeName
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRound
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRoundStatus
import pl.poznan.ue.mobilny.R

class RoundItemView(context: Context) : FrameLayout(context) {

    private val binding: RoundItemBinding

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The layout is inflated without attaching, then added by hand so that the returned view
        // is the layout root the binding needs.
        inflater.inflate(R.layout.registrations_courses_rounds_list_item, this, false).run {
            addView(this)
            // The layout root must be a ConstraintLayout, and each listed id must exist, or
            // construction throws.
            binding = RoundItemBinding(
                requireChild(R.id.alertIcon),
                this as ConstraintLayout,
                requireChild(R.id.statusIcon),
                requireChild(R.id.textViewRoundName),
                requireChild(R.id.textViewRoundStatus),
                requireChild(R.id.textViewRoundTypeCode),
                requireChild(R.id.textViewTimePeriod)
            )
        }
    }

    // Finds a view of the inflated layout, failing when the layout lacks it
    private fun <T : View> View.requireChild(id: Int): T =
        findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

    @SuppressLint("SetTextI18n")
    fun setItemViewData(data: RegistrationRound) {
        getLangString(data.name).run {
            binding.textViewRoundName.text = this
            // The round name also serves as the row's accessibility description.
            contentDescription = this
        }
        // A null status leaves the status icon as it was.
        data.status
            ?.let {
                when (it) {
                    RegistrationRoundStatus.PREPARING -> R.drawable.ic_baseline_more_24
                    RegistrationRoundStatus.ACTIVE -> R.drawable.ic_arrow_right_alt_blue_24dp
                    RegistrationRoundStatus.CLOSED -> R.drawable.ic_check_green_24dp
                }
            }
            ?.let { binding.statusIcon.setImageResource(it) }
        getLangString(data.status?.value).let { binding.textViewRoundStatus.text = it }
        "${data.startDate?.substring(0, 16)} - ${data.endDate?.substring(0, 16)}".let { binding.textViewTimePeriod.text = it }
        // The alert shows for any mode other than COURSES, including a null mode.
        binding.alertIcon.visibility = if (data.registrationMode != RegistrationMode.COURSES) View.VISIBLE else View.GONE
        // A null mode sets the code text to null, which clears it.
        data.registrationMode?.run {
            context.getString(codeName)
        }.let { binding.textViewRoundTypeCode.text = it }
        if (data.status == RegistrationRoundStatus.ACTIVE)
            UiUtils.setClickableBackground(binding.root, context, true)
    }

    /**
     * The listener goes to the inner root, which is also the view given the clickable background.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        binding.root.setOnClickListener(l)
    }
}

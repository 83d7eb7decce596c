/*
 * Shows one course registration as a cart row and picks its icons and actions from the
 * registration data. setItemViewData fills the texts first. It then chooses the action image state
 * from validity, the active round and the course and user statuses. Last, it sets the status image
 * from the user status alone. Of the set…State methods, only the remove state gives the action
 * image a listener, which passes the stored details to onSignOffButtonHandler, as the pin image
 * does to onPinClickHandler.
 */
package app.courses.registration

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import app.binding.CourseCartItemBinding
import app.config.UserModel
import app.util.UiUtils
import app.util.getGenderedString
import util.getLangString
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationStatus
import pl.edu.velvaro.mobilny.entities.registrations.UserRegistrationStatus
import pl.edu.velvaro.mobilny.entities.registrations.UserRegistrationStatus.Companion.getValue
import pl.poznan.ue.mobilny.R

class CourseCartItemView(context: Context) : FrameLayout(context) {
    /**
     * Inflated without attaching so that init can add the root itself as the single child of this
     * FrameLayout.
     */
    private val binding: CourseCartItemBinding =
            CourseCartItemBinding.inflate(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as
                                          LayoutInflater, this, false)

    /**
     * The registration last given to setItemViewData; both click listeners read it at click time
     * with !!, so a click before a non-null registration is bound throws.
     */
    var details: CourseRegistrationDetails? = null

    init {
        addView(binding.root)

        UiUtils.setClickableBackground(binding.clickableOverlay, context, true)
    }

    /**
     * Both handlers default to objects that ignore the bundle, so a click before a caller assigns
     * one does nothing.
     */
    var onSignOffButtonHandler: (Bundle) -> Unit = NoOpSignOffHandler
    var onPinClickHandler: (Bundle) -> Unit = NoOpPinClickHandler

    fun setOrangeCartState() {
        this.binding.actionRegisterImage.contentDescription =
                context.getString(R.string.register_for_courses_orange_cart)
        this.binding.actionRegisterImage.setImageResource(R.drawable.ic_check_orange_24)
        // View.setOnClickListener makes a view clickable even when given null, so the states
        // without an action switch clickability off again.
        this.binding.actionRegisterImage.isClickable = false
    }

    fun setGreenCartState() {
        this.binding.actionRegisterImage.contentDescription =
                context.getString(R.string.register_for_courses_green_cart)
        this.binding.actionRegisterImage.setImageResource(R.drawable.ic_check_green_24dp)
        this.binding.actionRegisterImage.isClickable = false
    }

    fun setRemoveCartState() {
        this.binding.actionRegisterImage.contentDescription =
                context.getString(R.string.register_for_courses_remove_cart)
        this.binding.actionRegisterImage.setImageResource(R.drawable.ic_baseline_remove_shopping_cart_24_red)
        // Setting a listener makes the image clickable again; the bundle key is the same one the
        // pin image uses.
        this.binding.actionRegisterImage.setOnClickListener {
            onSignOffButtonHandler.invoke(bundleOf("CART_ITEM_COURSE_REGISTRATION" to details!!))
        }
    }

    fun setRemoveInactiveState() {
        this.binding.actionRegisterImage.contentDescription =
                context.getString(R.string.register_for_courses_remove_cart_inactive)
        this.binding.actionRegisterImage.setImageResource(R.drawable.ic_baseline_remove_shopping_cart_24_inactive)
        this.binding.actionRegisterImage.isClickable = false
    }

    // An invalid registration can only be put right on the website, which the message says.
    private fun gotoWebsite(context: Context) =
        UiUtils.showMessageDialog(context, context.getString(R.string.register_for_courses_invalid_state_message))

    /**
     * Sends row clicks to the overlay, which carries the clickable background set in init, instead
     * of to the FrameLayout itself.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        binding.clickableOverlay.setOnClickListener(listener)
    }

    fun setItemViewData(courseRegistrationDetail: CourseRegistrationDetails?) {
        details = courseRegistrationDetail

        val itemTitle = getLangString(courseRegistrationDetail?.course?.name)
        contentDescription = itemTitle
        // Drops any listener from an earlier binding so a reused row cannot fire an action its new
        // registration does not allow; only setRemoveCartState and the invalid branch add one
        // back.
        binding.actionRegisterImage.setOnClickListener(null)
        binding.textViewCourseName.text = itemTitle
        binding.textViewCourseCode.text = courseRegistrationDetail?.course?.id
        // Throws if there is no current user.
        binding.textViewRegistrationStatus.text =
                context.getGenderedString(
                        UserModel.getCurrent()!!,
                        courseRegistrationDetail?.userRegistrationStatus.getValue())

        if (courseRegistrationDetail?.links.isNullOrEmpty()) {
            binding.actionPinToProgrammeImage.visibility = View.GONE
        } else
            binding.actionPinToProgrammeImage.visibility = View.VISIBLE

        binding.actionPinToProgrammeImage.setOnClickListener {
            // Reads details when clicked, so it uses the current binding.
            onPinClickHandler.invoke(bundleOf("CART_ITEM_COURSE_REGISTRATION" to details!!))
        }

        // Hidden only when both values are null or empty; e.g. limit "30" with no registered count
        // still shows the group.
        binding.registrationLimitGroup.isVisible =
                !(courseRegistrationDetail?.registrationLimit.isNullOrEmpty() &&
                  courseRegistrationDetail?.actualRegistered.isNullOrEmpty())

        // A null or blank limit is replaced by the no-limit text, e.g. registered "12" with limit
        // " " passes that text as the second format argument while the group stays visible.
        binding.textViewRegistrationLimit.text = context.getString(
                R.string.register_for_courses_applicants,
                courseRegistrationDetail?.actualRegistered,
                courseRegistrationDetail?.registrationLimit?.takeIf { !it.isBlank() }
                ?: context.getString(R.string.register_for_courses_applicants_no_limit)
        )

        // The divider, label and number view are shown or hidden together, depending on whether a
        // choice number exists.
        for (att in listOf(binding.divider4, binding.textViewChooseNumber, binding.chooseNumber)) {
            att.visibility = if (courseRegistrationDetail?.userChoiceNumber != null) View.VISIBLE else View.GONE
        }
        binding.textViewChooseNumber.text = courseRegistrationDetail?.userChoiceNumber

        // A null registration gives null here, not false, so it goes on to the round-based rules.
        if (courseRegistrationDetail?.isRegistrationValid == false) {
            binding.actionRegisterImage.contentDescription =
                    context.getString(R.string.register_for_courses_invalid_cart)
            binding.actionRegisterImage.setImageResource(R.drawable.ic_clear_primary_24dp)
            binding.actionRegisterImage.isClickable = false
            binding.actionRegisterImage.setOnClickListener {
                gotoWebsite(it.context)
            }
        } else {
            // With no active round, only the user's status decides: e.g. ASK gives the orange
            // state, REFUSED the inactive remove state.
            if (courseRegistrationDetail?.activeRoundId.isNullOrBlank()) {
                when(courseRegistrationDetail?.userRegistrationStatus) {
                    UserRegistrationStatus.NOT_CONCERNING -> setGreenCartState()
                    UserRegistrationStatus.ACCEPTED -> setGreenCartState()
                    UserRegistrationStatus.ASK -> setOrangeCartState()
                    else -> setRemoveInactiveState()
                }
            } else when (courseRegistrationDetail?.registrationStatus) {
                // With an active round the course status picks the table; ASK gets the remove
                // button only where unregistering is allowed (ONLY_UNREGISTER,
                // REGISTER_AND_UNREGISTER) and shows orange elsewhere.
                CourseRegistrationStatus.ONLY_UNREGISTER -> when (courseRegistrationDetail?.userRegistrationStatus) {
                    UserRegistrationStatus.NOT_CONCERNING -> setGreenCartState()
                    UserRegistrationStatus.ASK -> setRemoveCartState()
                    UserRegistrationStatus.ACCEPTED -> setRemoveCartState()
                    else -> setRemoveInactiveState()
                }
                CourseRegistrationStatus.REGISTER_ONLY -> when (courseRegistrationDetail?.userRegistrationStatus) {
                    UserRegistrationStatus.NOT_CONCERNING -> setGreenCartState()
                    UserRegistrationStatus.ACCEPTED -> setGreenCartState()
                    UserRegistrationStatus.REFUSED -> setRemoveInactiveState()
                    UserRegistrationStatus.REFUSED_PERMANENTLY -> setRemoveInactiveState()
                    else -> setOrangeCartState()
                }
                // Every user status except NOT_CONCERNING and the two refusals, null included,
                // gets the active remove button.
                CourseRegistrationStatus.REGISTER_AND_UNREGISTER -> when (courseRegistrationDetail?.userRegistrationStatus) {
                    UserRegistrationStatus.NOT_CONCERNING -> setGreenCartState()
                    UserRegistrationStatus.REFUSED -> setRemoveInactiveState()
                    UserRegistrationStatus.REFUSED_PERMANENTLY -> setRemoveInactiveState()
                    else -> setRemoveCartState()
                }
                // CLOSED mirrors the no-round rules; any other course status, null included,
                // changes nothing, so the action image keeps its earlier look with no listener.
                CourseRegistrationStatus.CLOSED -> when (courseRegistrationDetail?.userRegistrationStatus) {
                    UserRegistrationStatus.NOT_CONCERNING -> setGreenCartState()
                    UserRegistrationStatus.ACCEPTED -> setGreenCartState()
                    UserRegistrationStatus.ASK -> setOrangeCartState()
                    else -> setRemoveInactiveState()
                }
                else -> null
            }
        }

        // The status image depends only on the user status, not on validity or round; a null or
        // other status leaves the previous image in place.
        when(courseRegistrationDetail?.userRegistrationStatus) {
            UserRegistrationStatus.NOT_CONCERNING -> binding.statusRegisterImage.setImageResource(R.drawable.ic_check_green_24dp)
            UserRegistrationStatus.ASK -> binding.statusRegisterImage.setImageResource(R.drawable.ic_check_orange_24)
            UserRegistrationStatus.ACCEPTED -> binding.statusRegisterImage.setImageResource(R.drawable.ic_check_green_24dp)
            UserRegistrationStatus.REFUSED_PERMANENTLY -> binding.statusRegisterImage.setImageResource(R.drawable.ic_clear_inactive_24)
            UserRegistrationStatus.REFUSED -> binding.statusRegisterImage.setImageResource(R.drawable.ic_clear_inactive_24)
            else -> null
        }
    }
}

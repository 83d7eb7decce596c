/*
 * Renders one course row of a registration list and chooses the icon, description and click
 * listener for the row's cart button. A caller builds the view, may replace the three internal
 * handlers, and calls bindDetails with a course's details and the user's programmes. bindDetails
 * fills the text fields, then picks a cart helper from the pair of course status and user status.
 * Every helper sets the same three properties on actionRegisterImage, so the last one called
 * decides the button's state.
 */
package app.courses.registration

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.binding.RegistrationsCoursesCoursesListItemBinding
import app.grades2.ClickListener
import app.groups2.ClickDispatcher
import app.groups2.DispatchClickListener
import app.util.UiUtils
import util.getLangString
import attendance.ui.ModeClickListener
import attendance.ui.RowClickListener
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationStatus
import pl.edu.velvaro.mobilny.entities.registrations.UserRegistrationStatus
import pl.poznan.ue.mobilny.R

class CourseRegistrationView(context: FragmentActivity) : FrameLayout(context, null, 0) {
    /**
     * The layout is inflated without attaching and then added with addView, so it becomes a single
     * child of this FrameLayout; the binding refers to that child.
     */
    val binding: RegistrationsCoursesCoursesListItemBinding =
        RegistrationsCoursesCoursesListItemBinding.bind(
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.registrations_courses_courses_list_item,
                this,
                false
            ).also { addView(it) }
        )

    /**
     * These hold the last values passed to bindDetails, null included, and are written before any
     * view is updated.
     */
    var details: CourseRegistrationDetails? = null
    var userProgrammes: List<StudentProgramme>? = null

    /**
     * These do nothing until a caller assigns a handler; in this class only onSignOffClickHandler
     * is called, from the sign-out listener.
     */
    internal var onSignOnClickHandler: (Bundle) -> Unit = NoOpSignOnHandler
    internal var onSignOffClickHandler: (Bundle) -> Unit = NoOpSignOffHandler2
    internal var selectProgrammeHandler: (Bundle) -> Unit = NoOpSelectProgrammeHandler

    init {
        // This runs after binding is initialized, because property initializers and init blocks
        // run in declaration order.
        UiUtils.setClickableBackground(binding.clickableOverlay, context, true)
    }

    fun bindDetails(
        details: CourseRegistrationDetails?,
        userProgrammes: List<StudentProgramme>?
    ) {
        this.details = details
        this.userProgrammes = userProgrammes

        // With null details the text fields keep what they showed before, and the cart logic below
        // is skipped as well.
        if (details != null) {
            val title = details.course?.name.getLangString()
            binding.textViewCourseName.text = title
            binding.clickableOverlay.contentDescription = title

            binding.textViewCourseCode.text = details.course?.id

            binding.textViewCourseStatus.text = details.status?.value.getLangString()

            // Fills the applicant template with the registered count and the limit; a null or
            // blank limit such as " " uses the no-limit text, while "30" is shown as is.
            binding.numberOfApplicants.text = context.getString(
                R.string.register_for_courses_applicants,
                details.actualRegistered,
                details.registrationLimit?.takeIf {
                    it.isNotBlank()
                } ?: context.getString(R.string.register_for_courses_applicants_no_limit)
            )
            // The choice-number row and its separator are shown or hidden together, both keyed on
            // userChoiceNumber being non-null.
            binding.chooseNumberContainer.visibility =
                if (details.userChoiceNumber == null) GONE else VISIBLE
            binding.viewSeparator3.visibility =
                if (details.userChoiceNumber == null) GONE else VISIBLE
            binding.chooseNumber.text = details.userChoiceNumber
        }

        // Only a validity of exactly false gets the clear icon, and the return then ends
        // bindDetails before the status table; a null validity falls through to the table.
        this.details?.let { detailsChecked ->
            if (detailsChecked.isRegistrationValid == false) {
                binding.actionRegisterImage.contentDescription = context.getString(
                    R.string.register_for_courses_invalid_cart
                )
                binding.actionRegisterImage.setImageResource(R.drawable.ic_clear_primary_24dp)
                binding.actionRegisterImage.setOnClickListener(RowClickListener(this, 3))
                return
            }

            val userStatus = detailsChecked.userRegistrationStatus

            // For example, CLOSED with ASK gives the orange check, ACCEPTED or NOT_CONCERNING give
            // the green check, and any other user status, null included, gives the inactive remove
            // cart.
            when (detailsChecked.status) {
                CourseRegistrationStatus.CLOSED -> when (userStatus) {
                    UserRegistrationStatus.ASK -> setAppliedCart(userStatus)
                    UserRegistrationStatus.ACCEPTED,
                    UserRegistrationStatus.NOT_CONCERNING -> setRegisteredCart(userStatus)
                    else -> setSignOutInactiveCart(userStatus)
                }
                // Same as CLOSED, except that statuses other than REFUSED_PERMANENTLY, null
                // included, get the add-to-cart action.
                CourseRegistrationStatus.REGISTER_ONLY -> when (userStatus) {
                    UserRegistrationStatus.ASK -> setAppliedCart(userStatus)
                    UserRegistrationStatus.ACCEPTED,
                    UserRegistrationStatus.NOT_CONCERNING -> setRegisteredCart(userStatus)
                    UserRegistrationStatus.REFUSED_PERMANENTLY -> setSignOutInactiveCart(userStatus)
                    else -> setAddToCartAction(detailsChecked, this.userProgrammes)
                }
                // Here ASK and ACCEPTED both get the active sign-out action instead of a check
                // icon.
                CourseRegistrationStatus.ONLY_UNREGISTER -> when (userStatus) {
                    UserRegistrationStatus.ASK,
                    UserRegistrationStatus.ACCEPTED -> setSignOutAction(detailsChecked)
                    UserRegistrationStatus.NOT_CONCERNING -> setRegisteredCart(userStatus)
                    else -> setSignOutInactiveCart(userStatus)
                }
                // ASK and ACCEPTED get sign-out, REFUSED_PERMANENTLY is inactive, and any other
                // status, null included, gets add-to-cart.
                CourseRegistrationStatus.REGISTER_AND_UNREGISTER -> when (userStatus) {
                    UserRegistrationStatus.ASK -> setSignOutAction(detailsChecked)
                    UserRegistrationStatus.ACCEPTED -> setSignOutAction(detailsChecked)
                    UserRegistrationStatus.NOT_CONCERNING -> setRegisteredCart(userStatus)
                    UserRegistrationStatus.REFUSED_PERMANENTLY -> setSignOutInactiveCart(userStatus)
                    else -> setAddToCartAction(detailsChecked, this.userProgrammes)
                }
                else -> {
                    // other statuses leave the action image untouched
                }
            }
        }
    }

    /**
     * The listener captures the details object passed in, but it reads onSignOffClickHandler when
     * clicked, so reassigning the handler after binding still takes effect.
     */
    private fun setSignOutAction(details: CourseRegistrationDetails) {
        binding.actionRegisterImage.contentDescription = context.getString(
            R.string.register_for_courses_remove_cart
        )
        binding.actionRegisterImage.setImageResource(
            R.drawable.ic_baseline_remove_shopping_cart_24_red
        )
        binding.actionRegisterImage.setOnClickListener {
            onSignOffClickHandler(bundleOf("COURSES_ITEM_VIEW_COURSE_REGISTRATION" to details))
        }
    }

    /**
     * No programmes (null or empty) with a required PIN gives DispatchClickListener, and exactly
     * one programme gives ShowCourseDetailsListener. Anything else, including null or empty
     * without a PIN requirement, gets ProgrammeSelectionListener with the list passed as is.
     */
    fun setAddToCartAction(
        details: CourseRegistrationDetails,
        userProgrammes: List<StudentProgramme>?
    ) {
        binding.actionRegisterImage.setImageResource(R.drawable.ic_baseline_add_shopping_cart_24_green)
        binding.actionRegisterImage.contentDescription =
            context.getString(R.string.register_for_courses_add_cart)
        if (userProgrammes.isNullOrEmpty() && details.isPinRequired == true) {
            binding.actionRegisterImage.setOnClickListener(
                DispatchClickListener(
                    this,
                    2
                )
            )
        } else {
            if (userProgrammes?.size == 1) {
                binding.actionRegisterImage.setOnClickListener(
                    ShowCourseDetailsListener(
                        userProgrammes,
                        details,
                        this
                    )
                )
            } else {
                binding.actionRegisterImage.setOnClickListener(
                    ProgrammeSelectionListener(
                        userProgrammes,
                        details,
                        this
                    )
                )
            }
        }
    }

    /**
     * This is reached through the else branches, so status may be null here and is passed on
     * unchanged.
     */
    private fun setSignOutInactiveCart(status: UserRegistrationStatus?) {
        binding.actionRegisterImage.contentDescription = context.getString(
            R.string.register_for_courses_remove_cart_inactive
        )
        binding.actionRegisterImage.setImageResource(
            R.drawable.ic_baseline_remove_shopping_cart_24_inactive
        )
        binding.actionRegisterImage.setOnClickListener(
            ClickDispatcher(
                5,
                status,
                this
            )
        )
    }

    /**
     * The !! holds because both callers get here only from an ASK match.
     */
    private fun setAppliedCart(status: UserRegistrationStatus?) {
        binding.actionRegisterImage.contentDescription = context.getString(
            R.string.register_for_courses_orange_cart
        )
        binding.actionRegisterImage.setImageResource(R.drawable.ic_check_orange_24)
        binding.actionRegisterImage.setOnClickListener(
            ModeClickListener(
                3,
                this,
                status!!
            )
        )
    }

    /**
     * Callers pass only ACCEPTED or NOT_CONCERNING, so status is not null at the !!.
     */
    private fun setRegisteredCart(status: UserRegistrationStatus?) {
        binding.actionRegisterImage.contentDescription = context.getString(
            R.string.register_for_courses_green_cart
        )
        binding.actionRegisterImage.setImageResource(R.drawable.ic_check_green_24dp)
        binding.actionRegisterImage.setOnClickListener(
            ClickListener(
                5,
                this,
                status!!
            )
        )
    }

    /**
     * Listeners set on this row are registered on the inner mainContainer, not on the FrameLayout
     * itself.
     */
    override fun setOnClickListener(
        listener: OnClickListener?
    ) {
        binding.mainContainer.setOnClickListener(listener)
    }
}

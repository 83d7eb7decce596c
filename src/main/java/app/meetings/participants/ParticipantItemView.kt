/*
 * Custom row view showing one meeting participant: name, avatar initials or photo, a title line,
 * and buttons for accept, reject, e-mail and rejection reason. The constructor inflates the layout
 * and resolves every child view once into a binding. setItemViewData then fills those views from a
 * MeetingParticipant and can run again each time the row is reused. Button clicks go to four
 * handler properties, which default to no-ops and are assigned by the adapter; the accept, reject
 * and e-mail handlers receive the participant in a Bundle under one fixed key. The pending photo
 * load is kept so the internal-user branch can cancel it on rebind.
 */
package app.meetings.participants

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.viewbinding.ViewBindings
import app.binding.ParticipantItemBinding
import app.config.UserModel
import app.util.GenderedStringRes
import app.util.UiUtils
import app.util.getGenderedString
import app.util.getGenderedStringWithArgs
import util.getLangString
import app.util.resolveThemeAttribute
import coil.Coil
import coil.request.Disposable
import coil.request.ImageRequest
import pl.edu.velvaro.mobilny.entities.meetings.Action
import pl.edu.velvaro.mobilny.entities.meetings.MeetingParticipant
import pl.edu.velvaro.mobilny.userdisplay.AvatarColors
import pl.poznan.ue.mobilny.R

class ParticipantItemView(context: Context) : RelativeLayout(context,null,0) {

    /**
     * Gendered string pairs shared by all rows, passed with the user's profile to the
     * gendered-string helpers.
     */
    companion object {
        val studentLabels = GenderedStringRes(
            maleStringRes = R.string.student_male,
            femaleStringRes = R.string.student_female
        )

        val studentNumberLabels = GenderedStringRes(
            maleStringRes = R.string.student_male_with_number,
            femaleStringRes = R.string.student_female_with_number
        )
    }

    private val binding: ParticipantItemBinding
    /**
     * Current Coil photo load for this row, kept so a later bind can dispose it before an earlier
     * result lands on the reused image view.
     */
    private var photoRequest: Disposable? = null

    init {
        val inflater = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with attachToRoot false and added explicitly, so the returned root is the view
        // that bindViews searches.
        val view = inflater.inflate(R.layout.registrations_employee_meeting_participants_item, this, false)
        addView(view)
        binding = bindViews(view, context)
    }

    /**
     * Receives the localized rejection reason name and the free-text rejection message.
     */
    var onRejectionReasonClickHandler: ((String, String) -> Unit) = {_,_->}
    var onAcceptParticipantClickHandler: (bundle: Bundle) -> Unit = {}
    var onRejectParticipantClickHandler: (bundle: Bundle) -> Unit = {}
    var onSendEmailClickHandler: (bundle: Bundle) -> Unit = {}

    /**
     * Looks up each child by id, failing fast if any is absent, and gives the main container a
     * clickable background before packing everything into the binding.
     */
    private fun bindViews(view: View, context: Context): ParticipantItemBinding {
        val btnRejectionReason: ImageView = findRequiredView(view, R.id.btnRejectionReason)
        val circleImageViewUser: ImageView = findRequiredView(view, R.id.circleImageViewUser)
        val imageButtonAccept: ImageButton = findRequiredView(view, R.id.imageButtonAccept)
        val imageButtonReject: ImageButton = findRequiredView(view, R.id.imageButtonReject)
        val imageButtonUserMail: ImageButton = findRequiredView(view, R.id.imageButtonUserMail)
        val mainContainer: ConstraintLayout = findRequiredView(view, R.id.mainContainer)
        val textViewAvatar: TextView = findRequiredView(view, R.id.textViewAvatar)
        val textViewUserName: TextView = findRequiredView(view, R.id.textViewUserName)
        val textViewUserTitle: TextView = findRequiredView(view, R.id.textViewUserTitle)
        UiUtils.setClickableBackground(mainContainer, context, true)
        return ParticipantItemBinding(
            btnRejectionReason = btnRejectionReason,
            circleImageViewUser = circleImageViewUser,
            imageButtonAccept = imageButtonAccept,
            imageButtonReject = imageButtonReject,
            imageButtonUserMail = imageButtonUserMail,
            mainContainer = mainContainer,
            textViewAvatar = textViewAvatar,
            textViewUserName = textViewUserName,
            textViewUserTitle = textViewUserTitle
        )
    }

    /**
     * Returns the child with the given id as the caller's expected type, or throws
     * NullPointerException naming the missing resource.
     */
    private fun <T : View> findRequiredView(view: View, id: Int): T =
        ViewBindings.findChildViewById(view, id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

    @SuppressLint("SetTextI18n")
    fun setItemViewData(participant: MeetingParticipant) {
        // The avatar background must be a GradientDrawable; mutate gives this view its own
        // drawable state, so setColor does not recolor other views sharing the resource.
        val drawable = binding.textViewAvatar.background as GradientDrawable
        drawable.mutate()

        if (participant.isExternal) {
            // Last name comes before first name, and a missing part is dropped rather than
            // printed, so a participant with only a first name shows just that name.
            binding.textViewUserName.text = listOfNotNull(participant.externalLastName, participant.externalFirstName)
                    .joinToString(" ")
            // Initials are first then last, with '?' for a missing or empty part, so a null first
            // name and last name "Xy" give "?X".
            val firstInitial = participant.externalFirstName?.firstOrNull() ?: '?'
            val lastInitial = participant.externalLastName?.firstOrNull() ?: '?'
            binding.textViewAvatar.text = "$firstInitial$lastInitial"
            // External participants have no photo, so the image view is hidden but keeps its
            // space, and only the colored initials remain.
            binding.circleImageViewUser.visibility = View.INVISIBLE
            drawable.setColor(context.resolveThemeAttribute(R.attr.blueAccent))
            binding.textViewAvatar.background = drawable
            binding.textViewUserTitle.visibility = View.GONE
        } else {
            // A non-external participant must carry a user; a null user throws here.
            val profileData = UserModel.create(participant.user!!)
            binding.textViewUserName.text = listOfNotNull(profileData.lastName, profileData.firstName)
                    .joinToString(" ")
            binding.circleImageViewUser.visibility = VISIBLE
            // Clears any earlier request and picture first, so a reused row never shows the
            // previous participant's photo while the new one loads or when there is none.
            photoRequest?.dispose()
            photoRequest = null
            binding.circleImageViewUser.setImageDrawable(null)
            binding.textViewAvatar.text = profileData.getInitials()
            // The circle color is chosen by AvatarColors from the user id.
            drawable.setColor(AvatarColors.colorFor(context, participant.user?.id))
            binding.textViewAvatar.background = drawable

            val picLink = profileData.photos?.photo50x50
            // No load starts for a null link or one with the "blank-" prefix, so the image view
            // stays empty over the initials.
            if (picLink != null && !picLink.startsWith("blank-")) {
                val imageLoader = Coil.imageLoader(binding.circleImageViewUser.context)
                val imageRequest = ImageRequest.Builder(binding.circleImageViewUser.context)
                        .also {
                            it.data(picLink)
                            it.target(binding.circleImageViewUser)
                        }.build()
                photoRequest = imageLoader.enqueue(imageRequest)
            }

            val studentNumber = profileData.studentNumber
            // Precedence: a non-blank full title wins. Otherwise, studentStatus 2 gives a gendered
            // student label, with the student number when it is non-blank and without it when it
            // is not. Anything else gives an empty string.
            val title = when {
                !profileData.titles?.fullTitle.isNullOrBlank() -> profileData.titles?.fullTitle
                profileData.studentStatus == 2 && !studentNumber.isNullOrBlank() ->
                    context.getGenderedStringWithArgs(profileData, studentNumberLabels, studentNumber)
                profileData.studentStatus == 2 -> context.getGenderedString(profileData, studentLabels)
                else -> ""
            }
            binding.textViewUserTitle.text = title
            // Hidden whenever the chosen title is blank, which covers the empty fallback.
            binding.textViewUserTitle.visibility = if (binding.textViewUserTitle.text.isNotBlank()) VISIBLE else View.GONE
        }
        // Each button shows only when lecturerActions contains its action; listeners are set again
        // on every bind so they capture the current participant.
        participant.lecturerActions.let { actions ->
            binding.imageButtonAccept.apply {
                visibility = if (Action.ACCEPT in actions) VISIBLE else View.GONE
                setOnClickListener {
                    onAcceptParticipantClickHandler(
                        bundleOf("EMPLOYEE_MEETING_PARTICIPANTS_FRAGMENT_PARTICIPANT" to participant)
                    )
                }
            }

            binding.imageButtonReject.apply {
                visibility = if (Action.REJECT in actions) VISIBLE else View.GONE
                setOnClickListener {
                    onRejectParticipantClickHandler(
                        bundleOf("EMPLOYEE_MEETING_PARTICIPANTS_FRAGMENT_PARTICIPANT" to participant)
                    )
                }
            }

            binding.imageButtonUserMail.apply {
                visibility = if (Action.SEND_EMAIL in actions) VISIBLE else View.GONE
                setOnClickListener{
                    onSendEmailClickHandler(
                        bundleOf(Pair("EMPLOYEE_MEETING_PARTICIPANTS_FRAGMENT_PARTICIPANT", participant))
                    )
                }
            }
        }

        // Visibility depends only on the message; the reason name goes through getLangString even
        // when the substantiation is null.
        binding.btnRejectionReason.apply {
            (!participant.rejectionSubstantiationMessage.isNullOrBlank()).also { condition ->
                visibility = if (condition) VISIBLE else View.GONE
                setOnClickListener{
                    onRejectionReasonClickHandler(participant.rejectionSubstantiation?.name.getLangString(), participant.rejectionSubstantiationMessage.orEmpty())
                }
            }
        }
    }

    /**
     * Row clicks go to the inner container, which owns the clickable background, instead of to
     * this wrapper layout.
     */
    override fun setOnClickListener(l: View.OnClickListener?) {
        binding.mainContainer.setOnClickListener(l)
    }
}

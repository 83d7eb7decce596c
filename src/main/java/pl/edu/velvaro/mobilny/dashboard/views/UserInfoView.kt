/*
 * Shows a user's avatar, name and title on the dashboard and opens that user's profile on click.
 * The constructor inflates the layout and caches its views. bind then fills those views from a
 * UserModel and installs the click listener. Until bind has been called with non-null arguments,
 * the view shows only the layout's defaults.
 */
package pl.edu.velvaro.mobilny.dashboard.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import pl.edu.velvaro.mobilny.userdisplay.AvatarColors
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment
import coil.load
import coil.transform.CircleCropTransformation
import app.config.UserModel
import pl.poznan.ue.mobilny.R
import app.util.UiUtils

class UserInfoView(context: Context, attributeSet: AttributeSet?) : RelativeLayout(context, attributeSet, 0) {
    private var photoLoaded: Boolean = false
    var hideFace: Boolean = false
    private val avatarText: TextView
    val userPhoto: ImageView
    private val userName: TextView
    private val userTitle: TextView
    private val avatarBackground: GradientDrawable

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_dashboard_userinfoview,this)

        avatarText = findViewById(R.id.textViewAvatar)
        userPhoto = findViewById(R.id.circleImageViewUserPhoto)
        userName = findViewById(R.id.textViewUserName)
        userTitle = findViewById(R.id.textViewUserTitle)

        // The avatar text's background must be a GradientDrawable, otherwise construction fails
        // with a ClassCastException; bind recolors this same drawable for each user.
        avatarBackground = avatarText.background as GradientDrawable
        UiUtils.setClickableBackground(this, context, true)
    }

    fun bind(user: UserModel?, host: FragmentManager?) {
        // If user or host is null, the call changes nothing and leaves whatever an earlier bind
        // set.
        if (context != null && user != null && host != null) {
            avatarBackground.setColor(AvatarColors.colorFor(context, user.id))
            avatarText.text = user.getInitials()
            userName.text = user.fullName

            // A missing or empty full title falls back to one of two string resources, chosen by
            // isMale().
            val title = user.titles?.fullTitle ?: ""

            userTitle.text = if (title.isNotEmpty()) {
                title
            } else {
                if (user.isMale()) {
                    resources.getString(R.string.fragment_student_male)
                } else {
                    resources.getString(R.string.fragment_student_female)
                }
            }

            user.photos?.photo100x100?.let {
                // Loading is skipped for an empty URL or when photoLoaded is set; a loaded image
                // is circle-cropped.
                if (it.isNotEmpty() && !photoLoaded) {
                    userPhoto.load(it) {
                        transformations(CircleCropTransformation())
                    }
                }
            }

            // Opens the user's own profile; only for a non-empty user id.
            setOnClickListener {
                if (!user.id.isNullOrEmpty())
                    UiUtils.showFragment(UserDisplayFragment().apply { arguments = bundleOf("USER_ID" to user.id) }, host)
            }
        }
    }
}

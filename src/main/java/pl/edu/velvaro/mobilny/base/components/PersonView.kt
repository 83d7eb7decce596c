/*
 * Row view for one person, showing an avatar, a name line, a title line and a mail button.
 * bindUser stores the user and fills all of these from UserModel. It shows the photo when a usable
 * URL exists and otherwise a colored badge with initials. The click setters wrap callbacks that
 * take a UserModel in listener objects that are given this view.
 */
package pl.edu.velvaro.mobilny.base.components

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import coil.load
import coil.transform.CircleCropTransformation
import app.binding.PersonViewBinding
import app.grades2.ClickListener
import ui.dropdown.listeners.ItemClickListener
import app.config.UserModel
import pl.poznan.ue.mobilny.R
import app.util.GenderedStringRes
import app.util.LazyFactory
import app.util.getGenderedString
import app.util.getGenderedStringWithArgs
import app.views.ViewVisibilityProperty
import pl.edu.velvaro.mobilny.userdisplay.AvatarColors

class PersonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: PersonViewBinding
    /**
     * Set only by bindUser, so it is null until the first bind.
     */
    var user: UserModel? = null
        private set

    init {
        val li = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v = li.inflate(R.layout.person_item_view, this, false)
        addView(v)
        binding = PersonViewBinding.bind(v)
    }

    /**
     * Delegates to a ViewVisibilityProperty over the mail button. Note that bindUser also sets
     * that button's visibility from hasEmail, so a later bind overrides this value.
     */
    var isUserMailVisible: Boolean by LazyFactory.create {
        ViewVisibilityProperty(binding.imageButtonUserMail)
    }

    fun setOnMailClickListener(listener: (UserModel) -> Unit) {
        binding.imageButtonUserMail.setOnClickListener(ItemClickListener(0, listener, this))
    }

    fun setOnPersonClickListener(listener: (UserModel) -> Unit) {
        binding.root.setOnClickListener(ClickListener(3, listener, this))
    }

    /**
     * Only the name and title texts are recolored; the avatar initials keep their own color.
     */
    fun setTextColor(color: Int) {
        binding.run {
            listOf(
                textViewUserName,
                textViewUserTitle
            )
                .forEach {
                    it.setTextColor(color)
                }
        }
    }

    fun bindUser(
        user: UserModel,
        title: String? = null,
        reversedName: Boolean = false
    ) {
        this.user = user
        binding.run {
            val photoUrl = user.photos?.photo50x50
            // URLs that start with "blank-" are treated like a missing photo and fall back to the
            // initials badge.
            if (photoUrl != null && !photoUrl.startsWith("blank-")) {
                circleImageViewUser.load(photoUrl) {
                    transformations(CircleCropTransformation())
                }
                circleImageViewUser.visibility = View.VISIBLE
            } else {
                (textViewAvatar.background as GradientDrawable).setColor(
                    AvatarColors.colorFor(context, user.id)
                )
                textViewAvatar.text = user.getInitials()
                // INVISIBLE, unlike GONE, keeps the image's space in the layout.
                circleImageViewUser.visibility = View.INVISIBLE
            }

            imageButtonUserMail.visibility =
                if (user.hasEmail) View.VISIBLE else View.GONE
            // Missing name parts are dropped, so a user with only a last name shows just that. The
            // default order is last name then first name, and reversedName gives first name then
            // last name.
            val nameParts = listOfNotNull(user.lastName, user.firstName).let {
                if (reversedName) {
                    it.asReversed()
                } else {
                    it
                }
            }
            textViewUserName.text = nameParts.joinToString(" ")
            // The title comes from the first of these that is not null: the explicit title, then
            // titles.fullTitle, then for students a gendered student label, which includes the
            // student number when it is not blank. If none applies, the title text is set to null.
            textViewUserTitle.text = title
                ?: user.titles?.fullTitle
                    // status 2 marks a student
                    ?: if (user.studentStatus == 2) {
                        val sn = user.studentNumber
                        when {
                            sn.isNullOrBlank() -> context.getGenderedString(user, studentTitle)
                            else -> context.getGenderedStringWithArgs(user, studentTitleWithNumber, sn)
                        }
                    } else {
                        null
                    }
        }
    }

    companion object {
        /**
         * Each pair holds a male and a female string resource for the student title line.
         */
        private val studentTitleWithNumber =
            GenderedStringRes(R.string.student_male_with_number, R.string.student_female_with_number)
        private val studentTitle = GenderedStringRes(R.string.student_male, R.string.student_female)
    }
}

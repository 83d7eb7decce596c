/*
 * Inflates a person row layout into itself and exposes the row's child views as properties, which
 * callers fill in directly.
 */
package timetable2

import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import pl.poznan.ue.mobilny.R
import pl.poznan.ue.mobilny.R.id as IdRes

class PersonItemView(context: FragmentActivity) : RelativeLayout(context, null, 0) {
    companion object {
        const val defaultIndex = 0
    }

    /**
     * This block sits above the view properties because Kotlin runs initializers in order, so
     * findViewById sees the inflated children.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.person_item_view, this)
    }

    val avatarImage: ImageView = findViewById(IdRes.circleImageViewUser)
    val avatarText: TextView = findViewById(IdRes.textViewAvatar)
    val userName: TextView = findViewById(IdRes.textViewUserName)
    val userTitle: TextView = findViewById(IdRes.textViewUserTitle)
    val mailButton: ImageButton = findViewById(IdRes.imageButtonUserMail)
}

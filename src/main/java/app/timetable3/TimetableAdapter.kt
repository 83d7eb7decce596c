/*
 * Feeds a list view with timetable rows, keeping five separate item lists and showing one of them
 * at a time. setDisplayMode takes one 1-based selector, uses it to pick both the visible list and
 * a portrait or landscape flag, then asks the list to redraw. getCount, getItem and getView all
 * read from whichever list is visible. getView builds separator rows holding a text label and
 * activity rows holding class details. In portrait mode with faces enabled, activity rows also
 * show a recycled strip of lecturer cards whose visibility is reset on every bind.
 */
package app.timetable3

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.fragment.app.FragmentActivity
import attendance.ui.AttendanceClickListener
import coil.load
import coil.transform.CircleCropTransformation
import listitems.ItemType
import listitems.TimetableListItem
import listitems.TimetableListItemActivity
import listitems.TimetableListItemSeparator
import java.security.InvalidParameterException
import app.listing.ClickActionHandler
import pl.poznan.ue.mobilny.R
import pl.edu.velvaro.mobilny.userdisplay.AvatarColors
import timetable2.PersonItemView
import timetable2.TimetableListItemView
import widgets.ViewHolderSeparator

class TimetableAdapter(context: Context?) : BaseAdapter() {
    /**
     * Copied onto every activity row view in getView; the constructor always sets it to true.
     */
    val goToGroupOnClick: Boolean

    init {
        // The context is only checked here and never stored; a null one fails construction.
        if (context == null) {
            throw InvalidParameterException("Context is null! You must provide valid object.")
        }

        this.goToGroupOnClick = true
    }

    enum class FaceMode {
        ENABLED, DISABLED
    }

    /**
     * Set once to DISABLED below; getView shows lecturer cards only when this is ENABLED and the
     * mode is portrait.
     */
    val faceMode: FaceMode

    /**
     * setDisplayMode points visibleItems at one of these same list objects, not a copy, so items
     * later added to the selected list show after notifyDataSetChanged. Until setDisplayMode is
     * first called, visibleItems is its own empty list and no rows appear.
     */
    val regularItems: ArrayList<TimetableListItem>
    val cancelledItems: ArrayList<TimetableListItem>
    val examItems: ArrayList<TimetableListItem>
    val lecturerItems: ArrayList<TimetableListItem>
    val freeItems: ArrayList<TimetableListItem>
    var visibleItems: ArrayList<TimetableListItem>
    /**
     * Holds MODE_PORTRAIT or MODE_LANDSCAPE, not the 1-based selector passed to setDisplayMode.
     */
    private var displayMode: Int = 0

    init {
        this.regularItems = ArrayList()
        this.cancelledItems = ArrayList()
        this.examItems = ArrayList()
        this.lecturerItems = ArrayList()
        this.freeItems = ArrayList()
        this.visibleItems = ArrayList()
        this.displayMode = MODE_PORTRAIT
        this.faceMode = FaceMode.DISABLED
    }

    // A filter mode of 0 means that no filter is selected.
    fun hasItems(filterMode: Int): Boolean {
        if (filterMode == 0) {
            return false
        }

        // Selector 1 maps to regularItems through 5 to freeItems; anything else throws
        // NoWhenBranchMatchedException. For example, 3 becomes index 2 and checks examItems.
        return when (filterMode - 1) {
            0  -> regularItems.isNotEmpty()
            1  -> cancelledItems.isNotEmpty()
            2  -> examItems.isNotEmpty()
            3  -> lecturerItems.isNotEmpty()
            4  -> freeItems.isNotEmpty()
            else -> throw NoWhenBranchMatchedException()
        }
    }

    fun setDisplayMode(displayMode: Int) {
        // Selectors run 1 to 5; 0 is rejected here with its own message.
        if (displayMode == 0) {
            throw InvalidParameterException("Invalid enum type.")
        }

        // Selectors 1 and 2 give portrait, 3 to 5 landscape; for example, 4 becomes index 3 and
        // sets MODE_LANDSCAPE.
        this.displayMode = when (displayMode - 1) {
            0, 1  -> MODE_PORTRAIT
            2, 3, 4 -> MODE_LANDSCAPE
            else -> throw NoWhenBranchMatchedException()
        }

        // The same selector then picks the list, so 4 shows lecturerItems.
        when (displayMode - 1) {
            0  -> visibleItems = regularItems
            1  -> visibleItems = cancelledItems
            2  -> visibleItems = examItems
            3  -> visibleItems = lecturerItems
            4  -> visibleItems = freeItems
            else -> throw NoWhenBranchMatchedException()
        }

        // Without this the list keeps drawing rows from the previously visible list.
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return visibleItems.size
    }

    override fun getItem(i: Int): Any {
        return visibleItems[i]
    }

    override fun getItemId(i: Int): Long {
        // Ids are positions, so they change whenever a different list becomes visible.
        return i.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Separators get type 0 and all other items type 1, so the list only passes a recycled
        // separator view to a separator row and an activity view to an activity row; the casts of
        // convertView in getView depend on this.
        val item = visibleItems.get(position)
        if (item.type == ItemType.SEPARATOR) {
            return 0
        } else {
            return 1
        }
    }

    override fun getViewTypeCount(): Int {
        return ItemType.values().size
    }

    override fun isEnabled(position: Int): Boolean {
        val item = getItem(position) as TimetableListItem
        if (item.type == ItemType.SEPARATOR) {
            return false
        }

        return true
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
        val listItem = visibleItems[position]
        if (listItem.type == ItemType.SEPARATOR) {
            var v: View? = convertView
            val h: ViewHolderSeparator
            // Inflates only when nothing is recycled and stores the holder in the tag, so later
            // reuse reads it back instead of making a new one.
            if (v == null) {
                v = LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.fragment_timetable_separator, viewGroup, false)
                v!!.tag = ViewHolderSeparator(v)
            }

            h = v!!.tag as ViewHolderSeparator
            val positionItem = getItem(position) as TimetableListItemSeparator

            h.separatorView.text = positionItem.text

            return v
        } else {
            // Every non-separator row is cast to TimetableListItemActivity, so any other item
            // class in the visible list fails here.
            val positionItem = getItem(position) as TimetableListItemActivity

            val reusableItemView = (convertView as TimetableListItemView?)
                    ?: TimetableListItemView(viewGroup.context as FragmentActivity)
            // Portrait counts as single-day; lecturer cards need both that and FaceMode.ENABLED.
            val isSingleDay = displayMode == MODE_PORTRAIT
            val shouldDisplayFaceMode = isSingleDay && faceMode == FaceMode.ENABLED

            reusableItemView.goToGroupOnClick = goToGroupOnClick
            reusableItemView.setSingleDay(isSingleDay)
            reusableItemView.setTimelapse(positionItem.timelapse)

            val model = positionItem.activityModel
            // With no model, this code leaves the class info and location of a recycled view
            // unchanged.
            model?.let {
                reusableItemView.setClassInfo(it)
                reusableItemView.setActivityLocalization(it)
            }

            val fragmentManager = (reusableItemView.context as FragmentActivity).supportFragmentManager
            val lecturersTitle = reusableItemView.lecturersText
            val lecturerContainer = reusableItemView.lecturersContainer

            // Hidden explicitly because a recycled view may have shown the lecturer section for an
            // earlier row.
            if (!shouldDisplayFaceMode || model?.lecturers == null || model.lecturers!!.isEmpty()) {
                lecturersTitle.visibility = View.GONE
                lecturerContainer.visibility = View.GONE

                return reusableItemView
            }

            val lecturers = model.lecturers
            // Adds cards only for lecturers past the existing children: 3 lecturers and 1 child
            // add views at indices 1 and 2, while 3 lecturers and 5 children add none.
            val maxChildIndex = Math.min(
                    lecturers!!.size,
                    lecturerContainer.childCount
            )

            for (index in maxChildIndex until lecturers.size) {
                val activityContext = reusableItemView.context as FragmentActivity
                val newPersonItemView = PersonItemView(activityContext)
                lecturerContainer.addView(newPersonItemView)
            }

            for (i in lecturers.indices) {
                val person = lecturers[i]
                val personItemView = lecturerContainer.getChildAt(i) as PersonItemView
                personItemView.userName.text = person.getFullName()
                personItemView.userTitle.text = person.titles?.fullTitle ?: ""
                val avatarTextView = personItemView.avatarText
                val background = avatarTextView.background as GradientDrawable

                avatarTextView.text = person.getInitials()
                // Recolours the avatar background in place with the colour AvatarColors.colorFor
                // gives for the person's id.
                background.setColor(AvatarColors.colorFor(personItemView.context, person.id))
                personItemView.mailButton.setOnClickListener(AttendanceClickListener(personItemView, person, 1))

                val photoUrl = if (person.photos != null) person.photos!!.photo50x50 else null
                val avatarImageView = personItemView.avatarImage

                // A missing photo or a URL starting with "blank-" falls back to the initials;
                // INVISIBLE keeps the image's space in the layout, unlike GONE.
                if (photoUrl == null || photoUrl.startsWith("blank-")) {
                    avatarImageView.visibility = View.INVISIBLE
                    avatarTextView.visibility = View.VISIBLE
                } else {
                    avatarImageView.load(photoUrl) {
                        transformations(CircleCropTransformation())
                    }
                    avatarImageView.visibility = View.VISIBLE
                    avatarTextView.visibility = View.GONE
                }

                personItemView.setOnClickListener(
                        ClickActionHandler(
                                2,
                                person,
                                fragmentManager
                        )
                )
                // Restored because an earlier bind may have hidden this card as a leftover.
                personItemView.visibility = View.VISIBLE
            }

            // Hide the reused views that are left over from a previous item.
            for (i in lecturers.size until lecturerContainer.childCount) {
                // For example, 2 lecturers in a container with 4 children hide children 2 and 3.
                lecturerContainer.getChildAt(i).visibility = View.GONE
            }

            // Shown only after all cards are filled, undoing any GONE set by the early return for
            // an earlier row.
            lecturersTitle.visibility = View.VISIBLE
            lecturerContainer.visibility = View.VISIBLE

            return reusableItemView
        }
    }

    companion object {
        /**
         * Internal layout flags, separate from the 1-to-5 selector that setDisplayMode accepts.
         */
        private const val MODE_PORTRAIT = 1
        private const val MODE_LANDSCAPE = 2
    }
}

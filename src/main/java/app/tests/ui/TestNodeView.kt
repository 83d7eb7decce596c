/*
 * The base for expandable test node rows: a subclass passes its layout, and bindNode fills the
 * shared header, info lines and visibility button from a TestFolderInfo. A header tap expands or
 * collapses extendedContainer, and on expanding it calls the subclass's refreshContent, which
 * reads currentNode. bindNode also calls refreshContent when the row is already expanded. Hosts
 * plug in behaviour through onVisibilityChangedListener and onStatisticsLoadRequested.
 */
package app.tests.ui

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.course.tests.TestFolderInfo
import app.util.ViewAnimUtils
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType
import pl.edu.velvaro.mobilny.protocols.views.InfoLineView
import pl.poznan.ue.mobilny.R

abstract class TestNodeView(context: Context, layoutResource: Int) : RelativeLayout(context) {

    abstract fun refreshContent()

    /**
     * Runs before the findViewById property initializers below, which depend on the inflated
     * layout, so moving it after them would leave them without views.
     */
    init {
        LayoutInflater
                .from(context)
                .inflate(layoutResource, this)
    }

    /**
     * Set by bindNode, and subclasses read it in refreshContent, where null means nothing is
     * bound.
     */
    var currentNode: TestFolderInfo? = null

    var onVisibilityChangedListener: () -> Unit = NoOpCallback
    /**
     * Takes a node id and a callback to be given the loaded stats.
     */
    var onStatisticsLoadRequested: (String, (List<TestNodeStats>) -> Unit) -> Unit = NoOpStringCallbackHandler

    fun setVisibilityListener(listener: () -> Unit) {
        onVisibilityChangedListener = listener
    }

    val titleContainer: ViewGroup = findViewById(R.id.titleContainer)
    val extendedContainer: LinearLayout = findViewById(R.id.extendedContainer)
    val informationContainer: LinearLayout = extendedContainer.findViewById(R.id.informationContainer)

    val titleTextView: TextView = titleContainer.findViewById(R.id.title)
    val termTextView: TextView = titleContainer.findViewById(R.id.termId)
    val courseIdTextView: TextView = titleContainer.findViewById(R.id.courseId)

    val visibilityImageView: ImageView = titleContainer.findViewById(R.id.visibilityImageView)
    val btnMoreInfo: ImageView = titleContainer.findViewById(R.id.btnShowMoreInfo)

    val buttonVisibilityFlip: Button = extendedContainer.findViewById(R.id.buttonVisibilityFlip)

    fun bindNode(item: TestFolderInfo, type: TestNodeType?) {
        // Pairs whose second value is null are dropped, so no empty info line is shown.
        val information = item.elements.filter { it.second != null }

        currentNode = item

        // Resets the arrow on every bind, and the header click then turns it by 180 degrees per
        // tap.
        btnMoreInfo.rotation = 0f

        titleTextView.text = item.title

        item.courseId.let {
            if (it == null) {
                courseIdTextView.visibility = View.GONE
            } else {
                courseIdTextView.text = it
                courseIdTextView.visibility = View.VISIBLE
            }
        }

        item.term.let {
            if (it == null) {
                termTextView.visibility = View.GONE
            } else {
                termTextView.text = it
                termTextView.visibility = View.VISIBLE
            }
        }

        information
                .filter { it.second != null }
                .let { filtered ->
                    informationContainer.removeAllViews()

                    // second!! cannot throw, since null seconds were filtered out above.
                    filtered.forEach { (first, second) ->
                        InfoLineView(context)
                            .apply { setInfo(first, second!!) }
                            .let { informationContainer.addView(it) }
                    }

                    informationContainer.visibility = if (filtered.isNotEmpty()) View.VISIBLE else View.GONE
                }

        // type serves only as a switch: with a null type, the visibility button and icon are left
        // as they were.
        type?.let {
            val isVisible = item.isVisible
            val visibilityText = context.getString(
                    if (isVisible) {
                        R.string.fragment_employee_tests_hide_test
                    } else {
                        R.string.fragment_employee_tests_show_test
                    }
            )

            buttonVisibilityFlip.text = visibilityText
            visibilityImageView.setImageResource(
                    if (isVisible) {
                        R.drawable.ic_visibility_grey600_24dp
                    } else {
                        R.drawable.ic_visibility_off_grey600_24dp
                    }
            )

            // The button icon shows the state a tap would switch to, while visibilityImageView
            // shows the current one.
            val iconResource = if (isVisible) R.drawable.ic_visibility_off_white_24dp else R.drawable.ic_visibility_white_24dp

            buttonVisibilityFlip.background = ContextCompat.getDrawable(context, R.drawable.button_primary_background)
            buttonVisibilityFlip.setTextColor(Color.WHITE)
            buttonVisibilityFlip.isEnabled = true
            buttonVisibilityFlip.setCompoundDrawablesWithIntrinsicBounds(
                    iconResource, 0, 0, 0
            )

            // The listener gets isVisible as it was at bind time.
            buttonVisibilityFlip.setOnClickListener(
                    VisibilityToggleClickListener(isVisible, this@TestNodeView)
            )
        }

        // An expanded row must be refreshed here, since refreshContent otherwise runs only when
        // the header expands it.
        if (extendedContainer.visibility == View.VISIBLE) {
            refreshContent()
        }

        // A tap on the header expands or collapses the details; the visibility for students is
        // changed only by buttonVisibilityFlip.
        titleContainer.setOnClickListener {
            if (extendedContainer.visibility == View.GONE) {
                // Content is refreshed after the expand starts, so a row opened from collapsed
                // shows data for the node bound now.
                ViewAnimUtils.expandView(extendedContainer, this)
                refreshContent()
            } else {
                ViewAnimUtils.collapseView(extendedContainer)
            }
            ViewAnimUtils.rotate180(btnMoreInfo)
        }
    }
}

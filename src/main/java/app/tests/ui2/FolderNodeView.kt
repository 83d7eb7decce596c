/*
 * Inflates the folder node layout into itself and keeps references to its container, name, points
 * text and hidden-result icon for callers to fill in; it has no behaviour of its own.
 */
package app.tests.ui2

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

/**
 * Widget displaying single folder node in tests results tree
 */
@SuppressLint("ViewConstructor")
class FolderNodeView (context: Context) : RelativeLayout(context, null, DEFAULT_STYLE) {

    companion object {
        const val DEFAULT_STYLE = 0
    }

    val   folderContainer: LinearLayout
    val   folderName: TextView
    val   resultPoints: TextView
    val   resultNotVisible: ImageView

    /**
     * Inflation has to come first, because each findViewById below looks for a child that exists
     * only once the layout is attached to this view.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_tests_folder_node, this)

        folderContainer  = this.findViewById(R.id.folderContainer)
        folderName       = this.findViewById(R.id.folderName)
        resultPoints     = this.findViewById(R.id.resultPoints)
        resultNotVisible = this.findViewById(R.id.resultNotVisible)
    }
}

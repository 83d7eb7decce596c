/*
 * A row view that inflates the test node item layout into itself and exposes its folder container,
 * name and two icons as properties.
 */
package app.tests.ui

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import pl.poznan.ue.mobilny.R

class FolderNodeView(context: Context) : RelativeLayout(context) {

    /**
     * Must stay above the property initializers, because they run in declaration order and their
     * findViewById calls need the inflated children.
     */
    init {
        LayoutInflater
                .from(context)
                .inflate(R.layout.fragment_employee_tests_item_node, this)
    }

    val folderContainer: LinearLayout = findViewById(R.id.folderContainer)
    val folderName: TextView = findViewById(R.id.folderName)
    val resultsVisibility: ImageView = findViewById(R.id.resultsVisibility)
    val openDetails: ImageView = findViewById(R.id.openDetails)
}

/*
 * Small article list row that inflates its layout and exposes the photo, title, date and faculty
 * views for the caller to fill. Clicks are routed to the inner layout, which carries the clickable
 * background.
 */
package ui.articles

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.UiUtils
import pl.poznan.ue.mobilny.R

class ArticleSmallItemView(context: Context) : FrameLayout(context, null, 0) {
    val photo: ImageView
    val title: TextView
    val date: TextView
    val faculty: TextView

    private val layout: LinearLayout

    init {
        LayoutInflater.from(context)
                .inflate(R.layout.fragment_articles_list_item_small, this)

        photo = findViewById(R.id.imageViewPhoto)
        title = findViewById(R.id.textViewTitle)
        date = findViewById(R.id.textViewDate)
        faculty = findViewById(R.id.textViewFaculty)

        layout = findViewById(R.id.layoutArticle)
        UiUtils.setClickableBackground(layout, context, true)
    }

    /**
     * Listeners go to the inner layout rather than this frame, so its pressed background shows on
     * tap. Passing null clears the listener on that layout.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        layout.setOnClickListener(listener)
    }
}

/*
 * Large article list row. The constructor inflates the layout and looks up its views. setArticle
 * then fills the photo, the title and the publication date from an EventDetails.
 */
package ui.articles

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.article.EventDetails
import app.util.UiUtils
import coil.Coil
import coil.request.ImageRequest
import pl.poznan.ue.mobilny.R

class ArticleBigItemView(context: Context) : FrameLayout(context, null, 0) {
    val imageViewPhoto: ImageView
    val textViewTitle: TextView
    val textViewDate: TextView
    val viewSeparator: View

    init {
        LayoutInflater.from(context)
                .inflate(R.layout.fragment_articles_list_item_big, this)

        imageViewPhoto = findViewById(R.id.imageViewPhoto)
        textViewTitle = findViewById(R.id.textViewTitle)
        textViewDate = findViewById(R.id.textViewDate)
        viewSeparator = findViewById(R.id.viewSeparator)
    }

    fun setArticle(article: EventDetails) {
        // The picture address is read from subtitle. A null or empty value shows the bundled
        // placeholder image instead.
        val pictureUrl = article.subtitle

        if(!pictureUrl.isNullOrEmpty()) {
            // Coil loads the image in the background and sets it on imageViewPhoto once the
            // request completes, so the view may stay unchanged for a moment.
            Coil.imageLoader(imageViewPhoto.context).enqueue(ImageRequest.Builder(imageViewPhoto.context).apply {
                data(pictureUrl)
                target(imageViewPhoto)
            }.build())
        } else {
            imageViewPhoto.setImageResource(R.drawable.informator64)
        }

        val titleString = article.title

        // Recurring articles have their title passed through UiUtils.toSpanned. Other titles are
        // set as plain text.
        if(article.recurring)
            textViewTitle.text = UiUtils.toSpanned(titleString)
        else
            textViewTitle.text = titleString

        textViewDate.text = article.formattedPublicationDate
    }
}

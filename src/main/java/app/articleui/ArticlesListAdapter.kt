/*
 * Refines the GenericListAdapter view types. Content rows (base type 2) whose bundle holds an
 * EventDetails under "ARTICLE_MODEL" get type 1001 or 1002. onCreateViewHolder builds a custom
 * view for each, and onBindViewHolder fills it from that same model. Headers and untyped rows fall
 * through to the superclass. Tapping either custom row passes its bundle to onItemClick. The first
 * row of each section carries the section title as its content description.
 */
package app.articleui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import android.os.Bundle
import app.article.EventDetails
import coil.Coil
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import ui.articles.ArticleBigItemView
import ui.articles.ArticleSmallItemView
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.listing.GenericListItemSection
import pl.edu.velvaro.mobilny.articles.ArticlesListFragment
import pl.poznan.ue.mobilny.R
import app.util.UiUtils
import app.util.getLangTextOrDefault

/**
 * List adapter that shows article rows either as a small item with image, title, date and faculty
 * (view type 1001) or as a big item view (view type 1002), depending on the article's type.
 */
class ArticlesListAdapter(
    values: List<GenericListItem>,
    onItemClick: (Bundle) -> Unit) : GenericListAdapter(values, onItemClick) {

    override fun getItemViewType(position: Int): Int {

        val viewType = super.getItemViewType(position)

        val realViewType: Int

        if( viewType == 2 ) {

            // A missing bundle or key, or a value of another type, gives null and so type 0.
            val serializableModel = (items[position] as? GenericListItemContent)?.arguments?.getSerializable("ARTICLE_MODEL") as? EventDetails

            // Type 2 reads VIEW_TYPE_MAP[1] = 1, giving 1001. Type 1 reads index 0 = 2, giving
            // 1002. Type 3 reads index 2 = 0 and keeps view type 2. A type above 3 or below 0
            // throws ArrayIndexOutOfBoundsException.
            val type = serializableModel?.type ?: 0

            // Type 0 means the article has no type.
            val articleTypeForViewType = if( type == 0 ) -1 else ViewTypeMapping.VIEW_TYPE_MAP[type - 1]

            when( articleTypeForViewType ) {

                1 -> realViewType = 1001

                2 -> realViewType = 1002

                else -> realViewType = viewType
            }
        }
        else {

            realViewType = viewType
        }

        return realViewType
    }

    /**
     * Both custom holders return without binding when the model is absent. Any other holder is
     * bound by the superclass.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ArticleItemViewHolder) {

            val content = items[position] as? GenericListItemContent
            val args = content?.arguments

            val articleModel = args?.getSerializable("ARTICLE_MODEL") as? EventDetails ?: return

            // A row starts a new section when it is first or its header differs from the previous
            // row's. The position 0 check short-circuits, so items[-1] is never read.
            val shouldShowNewHeading = (position == 0) || (content?.header != items[position - 1].header)

            val sectionHeading = (content?.header as? GenericListItemSection)?.sectionTitle

            // Later rows in a section get null, which also clears a description left on a recycled
            // view.
            val contentDescription = if ( shouldShowNewHeading ) { sectionHeading } else { null }

            with(holder.articleItemView) {

                // The category string is passed to Coil as the image data. A null or empty one
                // shows informator64 instead.
                val hasImage = (articleModel.category?.isNotEmpty() == true)

                val img = photo
                if( hasImage ) {

                    val imageLoader = Coil.imageLoader(img.context)

                    val imgRequest = ImageRequest.Builder( img.context )
                    imgRequest.data(articleModel.category)
                    imgRequest.target(img)
                    // Each corner is rounded by 8 px, and the request loads asynchronously into
                    // photo.
                    imgRequest.transformations( RoundedCornersTransformation( 8f, 8f, 8f, 8f ) )

                    imageLoader.enqueue(imgRequest.build())
                }
                else {

                    img.setImageResource(R.drawable.informator64)
                }

                // When recurring is true, the title is rendered through UiUtils.toSpanned.
                // Otherwise it is shown as plain text.
                val applyHtmlTitleBehavior = articleModel.recurring
                val eventTitle = articleModel.title

                val titleView = title
                if( applyHtmlTitleBehavior ) {

                    titleView.setText(UiUtils.toSpanned(eventTitle))
                }
                else {

                    titleView.setText(eventTitle)
                }

                date.setText(articleModel.formattedPublicationDate)

                val facultyView = faculty

                // Hidden first so a recycled view never keeps an earlier row's faculty. It is
                // shown again only for an unpinned article whose organizer text is not blank.
                facultyView.visibility = View.GONE

                if( !articleModel.pinned ) {

                    val facultyText = getLangTextOrDefault(langDict = articleModel.organizer)
                    if( facultyText.isNotBlank() ) {

                        facultyView.visibility = View.VISIBLE
                        facultyView.setText( context.getString(R.string.fragment_article_from_faculty, facultyText) )
                    }
                }

                // With type 0, the listener sends args to this adapter's onItemClick, or an empty
                // Bundle when args is null.
                setOnClickListener ( DialogActionClickListener( 0, this@ArticlesListAdapter, args ) )
                setContentDescription( contentDescription )
            }
        }
        else if (holder is ArticleViewHolder) {

            val content = items[position] as? GenericListItemContent
            val args = content?.arguments

            val articleModel = args?.getSerializable("ARTICLE_MODEL") as? EventDetails ?: return

            val shouldShowNewHeading = (position == 0) || (content?.header != items[position - 1].header)

            val sectionHeading = (content?.header as? GenericListItemSection)?.sectionTitle

            val contentDescription = if ( shouldShowNewHeading ) { sectionHeading } else { null }

            with(holder.articleView) {

                setArticle(articleModel)
                // UrlClickListener type 0 forwards args to onItemClick in the same way as the
                // small item.
                setOnClickListener ( UrlClickListener( 0, this@ArticlesListAdapter, args ) )
                setContentDescription(contentDescription)
            }
        }
        else super.onBindViewHolder(holder, position)
    }

    /**
     * Only 1001 and 1002 build custom views, both full width and wrap-content height.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val holder: RecyclerView.ViewHolder

        val lp = RecyclerView.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        when( viewType ) {

            1001 -> {

                val view = ArticleSmallItemView(parent.context)
                view.layoutParams = lp

                holder = ArticleItemViewHolder(view)
            }

            1002 -> {

                val view = ArticleBigItemView(parent.context)
                view.layoutParams = lp

                holder = ArticleViewHolder(view)
            }

            else -> holder = super.onCreateViewHolder(parent, viewType)
        }

        return holder
    }

    // Maps an article type index to 1 (small item) or 2 (big item).
    object ViewTypeMapping{

        /**
         * Indexed by the article type less one; entries not set below stay 0.
         */
        val VIEW_TYPE_MAP: IntArray

        /**
         * Fixed table: index 0 (type 1) maps to 2, index 1 (type 2) maps to 1, and index 2 (type
         * 3) stays 0.
         */
        init {

            val viewTypeMap = IntArray( 3 )

            try {
                viewTypeMap[1] = 1
            } catch (unused: NoSuchFieldError) {
            }

            try {
                viewTypeMap[0] = 2
            } catch (unused2: NoSuchFieldError) {
            }

            VIEW_TYPE_MAP = viewTypeMap
        }
    }

    /**
     * Holds the big item view, which setArticle fills as a whole.
     */
    class ArticleViewHolder(val articleView: ArticleBigItemView) : RecyclerView.ViewHolder( articleView )

    /**
     * Holds the small item view, whose photo, title, date and faculty children are bound one by
     * one.
     */
    class ArticleItemViewHolder(val articleItemView: ArticleSmallItemView) : RecyclerView.ViewHolder( articleItemView )
}

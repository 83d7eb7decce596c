/*
 * Pairs the news list screen's dropdown filter and RecyclerView in one holder; either inflate
 * overload ends in bind, which resolves both children.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import pl.edu.velvaro.mobilny.base.components.DropdownView
import pl.poznan.ue.mobilny.R

/**
 * Binding of fragment_articles_list.xml: the news filter and the list of articles.
 */
class ArticlesListBinding(
    val root: LinearLayout,
    val newsSelector: DropdownView,
    val recyclerView: RecyclerView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ArticlesListBinding {
            val root = inflater.inflate(R.layout.fragment_articles_list, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Same as inflate(inflater, null, false): the root is returned detached and gets no layout
         * params from a parent.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        /**
         * Throws unless the root is a LinearLayout with both ids.
         */
        @JvmStatic
        fun bind(view: View) = ArticlesListBinding(
            view as LinearLayout,
            view.findViewById(R.id.newsSelector),
            view.findViewById(R.id.recyclerView)
        )
    }
}

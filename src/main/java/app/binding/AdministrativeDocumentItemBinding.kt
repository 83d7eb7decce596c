/*
 * Maps one document card's views to typed fields. inflate builds the card, optionally adds it to a
 * parent, and hands it to bind. The fields cover the name row with its more-info toggle, the
 * published and delivered rows, a details block and the status text. They also cover buttons for
 * receiving the document and for downloading the document, its upd and its upo.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import pl.poznan.ue.mobilny.R

/**
 * Binding of administrative_document_item.xml: one administrative document with its dates and action buttons.
 */
class AdministrativeDocumentItemBinding(
    val root: CardView,
    val administrativeNameContainer: LinearLayout,
    val btnShowMoreInfo: ImageView,
    val deliveredGroup: LinearLayout,
    val downloadDocumentButton: Button,
    val downloadUpdButton: Button,
    val downloadUpoButton: Button,
    val layoutDocumentDetails: LinearLayout,
    val publishedGroup: LinearLayout,
    val receiveButton: Button,
    val textViewDocumentDelivered: TextView,
    val textViewDocumentName: TextView,
    val letterCardContainer: CardView,
    val textViewDocumentPublished: TextView,
    val textViewDocumentStatus: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AdministrativeDocumentItemBinding {
            val root = inflater.inflate(R.layout.administrative_document_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Shorthand for a card with no parent, so it gets no layout params until the caller adds
         * it somewhere.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        /**
         * Arguments are positional; root and letterCardContainer share the CardView type, so
         * swapping them would compile and bind the wrong card.
         */
        @JvmStatic
        fun bind(view: View) = AdministrativeDocumentItemBinding(
            view as CardView,
            view.findViewById(R.id.administrativeNameContainer),
            view.findViewById(R.id.btnShowMoreInfo),
            view.findViewById(R.id.deliveredGroup),
            view.findViewById(R.id.downloadDocumentButton),
            view.findViewById(R.id.downloadUpdButton),
            view.findViewById(R.id.downloadUpoButton),
            view.findViewById(R.id.layoutDocumentDetails),
            view.findViewById(R.id.publishedGroup),
            view.findViewById(R.id.receiveButton),
            view.findViewById(R.id.textViewDocumentDelivered),
            view.findViewById(R.id.textViewDocumentName),
            view.findViewById(R.id.letterCardContainer),
            view.findViewById(R.id.textViewDocumentPublished),
            view.findViewById(R.id.textViewDocumentStatus)
        )
    }
}

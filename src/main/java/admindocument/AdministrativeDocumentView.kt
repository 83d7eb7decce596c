/*
 * Renders one administrative document as a card. setInfoAboutDocument fills the name, status and
 * date texts, shows only the action buttons whose action appears in allowedActions, and tints the
 * status badge by those same actions. Button clicks pass through the private onItemClick methods
 * to whichever listener property the host has set, and an unset listener makes the click do
 * nothing.
 */
package admindocument

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import app.binding.AdministrativeDocumentItemBinding
import documents.DocumentItem
import app.util.UiUtils
import app.util.getLangTextOrDefault
import app.util.resolveThemeAttribute

import pl.edu.velvaro.mobilny.entities.admdocuments.AdministrativeDocumentAction
import pl.poznan.ue.mobilny.R

class AdministrativeDocumentView(
    context: Context
): FrameLayout(context, null, 0) {
    val binding = AdministrativeDocumentItemBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Stays unset until setInfoAboutDocument runs, so reading documentId before the first bind
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var documentKey: String

    val documentId: String
        get() = documentKey

    /**
     * Also gets the blobbox id when the download button is pressed, through onItemClickDocument.
     */
    var receiveDocumentClickListener: ReceiveDocumentListener? = null

    var getUPDClickListener: UpdDocumentListener? = null

    var getUPOClickListener: UpoDocumentListener? = null

    var documentClickListener: DocumentClickListener? = null

    fun setAccessibilityTitle(name: String?) {
        contentDescription = name
    }

    /**
     * Every call resets text, visibility and listeners from the given document, with each button
     * shown or hidden in both branches, so binding the same view to another document leaves no
     * button state from the earlier one.
     */
    fun setInfoAboutDocument(document: DocumentItem) {
        documentKey = document.id

        binding.textViewDocumentName.text = getLangTextOrDefault(langDict = document.name)
        val status = getLangTextOrDefault(langDict = document.status)
        binding.textViewDocumentStatus.text = status
        val published = document.publishedDate
        binding.textViewDocumentPublished.text = published
        val delivered = document.deliveryDate
        binding.textViewDocumentDelivered.text = delivered

        binding.administrativeNameContainer.setOnClickListener { onNameContainerClick() }
        // A group hides when its date is null or empty, so a document with no delivery date shows
        // only the published row.
        binding.deliveredGroup.isVisible = !delivered.isNullOrEmpty()
        binding.publishedGroup.isVisible = !published.isNullOrEmpty()

        val actions = document.allowedActions
        if (AdministrativeDocumentAction.RECEIVE_DOCUMENT in actions) {
            binding.receiveButton.isVisible = true
            // Receiving opens the code screen of the stored key, so a rebind before the click
            // sends the newer key.
            binding.receiveButton.setOnClickListener(ActionClickListener(this, 0))
        } else {
            binding.receiveButton.isVisible = false
        }

        // Download needs both a non-blank blobboxId and GET_DOCUMENT; GET_DOCUMENT with a null
        // blobboxId keeps the button hidden.
        if (document.blobboxId.isNullOrBlank().not() && AdministrativeDocumentAction.GET_DOCUMENT in actions) {
            val documentBtnDownloadPdf = binding.downloadDocumentButton
            documentBtnDownloadPdf.isVisible = true
            documentBtnDownloadPdf.setOnClickListener { onItemClickDocument(document.blobboxId!!, getLangTextOrDefault(langDict = document.name)) }
        } else {
            binding.downloadDocumentButton.isVisible = false
        }

        // UPO and UPD each need a non-blank id plus their own action, and they hand the listener
        // the document id rather than the blobbox id.
        if (document.id.isNotBlank() && AdministrativeDocumentAction.GET_UPO in actions) {
            val documentBtnDownloadPdf = binding.downloadUpoButton
            documentBtnDownloadPdf.isVisible = true
            documentBtnDownloadPdf.setOnClickListener { onItemClickUPO(document.id) }
        } else {
            binding.downloadUpoButton.isVisible = false
        }

        if (document.id.isNotBlank() && AdministrativeDocumentAction.GET_UPD in actions) {
            val documentBtnDownloadPdf = binding.downloadUpdButton
            documentBtnDownloadPdf.isVisible = true
            documentBtnDownloadPdf.setOnClickListener { onItemClickUPD(document.id) }
        } else {
            binding.downloadUpdButton.isVisible = false
        }

        // Status background is tinted according to what can be done with the document
        binding.textViewDocumentStatus.background = ContextCompat.getDrawable(context,
            R.drawable.rounded_background_nocolor
        )?.let { drawable: Drawable ->
            val color = when {
                // Branch order decides the colour: actions holding both RECEIVE_DOCUMENT and
                // GET_DOCUMENT get the to-receive colour, and actions with neither get grey.
                AdministrativeDocumentAction.RECEIVE_DOCUMENT in actions -> context.resolveThemeAttribute(R.attr.admdoc_toReceiveBackground)
                AdministrativeDocumentAction.GET_DOCUMENT in actions -> context.resolveThemeAttribute(R.attr.admdoc_receivedBackground)
                else -> ContextCompat.getColor(context, R.color.baseColorsGrey)
            }
            // MULTIPLY scales each pixel of the drawable by the colour, so the shape keeps its
            // outline and takes the tint; if getDrawable returns null, the background is set to
            // null.
            drawable.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
            drawable
        }
    }

    // Shows or hides the document details
    private fun onNameContainerClick() {
        val details = binding.layoutDocumentDetails
        // Flips whatever visibility the details layout currently has, so the first tap's effect
        // depends on its initial state in the layout.
        details.isVisible = !details.isVisible
    }

    private fun onItemClickReceive(documentKey: String){
        receiveDocumentClickListener?.onReceiveSelected(documentKey)
    }

    /**
     * The listener downloads the document from its blobbox and opens it.
     */
    private fun onItemClickDocument(documentFileUrl: String, documentName: String){
        // Forwards documentFileUrl to receiveDocumentClickListener.onReceiveSelected; documentName
        // is not passed on.
        receiveDocumentClickListener?.onReceiveSelected(documentFileUrl)
    }

    private fun onItemClickUPO(documentKey: String){
        getUPOClickListener?.onUpoSelected(documentKey)
    }

    private fun onItemClickUPD(documentKey: String){
        getUPDClickListener?.onUpdSelected(documentKey)
    }

    /**
     * In each of these interfaces the parameter named position carries a string key, the document
     * id or blobbox id, not a list index.
     */
    interface ReceiveDocumentListener {
        fun onReceiveSelected(position: String)
    }

    interface UpdDocumentListener {
        fun onUpdSelected(position: String)
    }

    interface UpoDocumentListener {
        fun onUpoSelected(position: String)
    }

    interface DocumentClickListener {
        fun onDocumentClick(documentId: String)
    }
}

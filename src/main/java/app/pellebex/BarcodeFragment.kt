/*
 * Builds a card item as a LinearLayout by inflating fragment_pellebex_card_item into itself and
 * keeping references to its child views in public fields, which click listeners such as
 * ExpandToggleClickListener and CardClickAction read. A tap on basicContainer shows or hides
 * extendedContainer through ExpandToggleClickListener with action 0. showCodeDialog wraps a
 * CodeDialogView in an AlertDialog, so a listener only has to supply a title, a code and a
 * BarcodeFormat. The card field starts as null and is assigned from outside.
 */
package app.pellebex

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.zxing.BarcodeFormat
import eid.EidCard
import pl.poznan.ue.mobilny.R

/**
 * The view of a card item whose details can be expanded.
 *
 * @property basicContainer A [ViewGroup] containing the visible part of item's view.
 * @property extendedContainer A [ViewGroup] containing the extended part of item's view.
 */
class BarcodeFragment @JvmOverloads constructor(context: Context) :
    LinearLayout(context, null, defaultStyle) {
    val basicContainer: ViewGroup
    val title: TextView
    val showMoreInfoButton: ImageView
    val extendedContainer: ViewGroup
    val libraryContainer: ViewGroup
    val buttonLibraryAztec: ImageButton
    val buttonLibraryBarcode: ImageButton
    val mifareContainer: ViewGroup
    val buttonMifareAztec: ImageButton
    val buttonMifareBarcode: ImageButton
    val frontSidePreview: ViewGroup
    val buttonCardFront: ImageButton
    val backSidePreview: ViewGroup
    val buttonCardBack: ImageButton
    /**
     * While this is null, the expand toggle leaves stateOpen unrecorded; once assigned, each
     * toggle writes the open state onto it.
     */
    var card: EidCard? = null
    init {
        val inflater = LayoutInflater.from(context)
        // Passing this as the root attaches the inflated views to this LinearLayout, and the
        // findViewById calls below depend on that, so they must run after inflate.
        inflater.inflate(R.layout.fragment_pellebex_card_item, this)
        basicContainer = findViewById(R.id.basicContainer)
        // title and showMoreInfoButton are looked up inside basicContainer rather than in the
        // whole item.
        title = basicContainer.findViewById(R.id.title)
        showMoreInfoButton = basicContainer.findViewById(R.id.btnShowMoreInfo)
        extendedContainer = findViewById(R.id.extendedContainer)
        libraryContainer = findViewById(R.id.libraryContainer)
        buttonLibraryAztec = findViewById(R.id.buttonLibraryAztec)
        buttonLibraryBarcode = findViewById(R.id.buttonLibraryBarcode)
        mifareContainer = findViewById(R.id.mifareContainer)
        buttonMifareAztec = findViewById(R.id.buttonMifareAztec)
        buttonMifareBarcode = findViewById(R.id.buttonMifareBarcode)
        frontSidePreview = findViewById(R.id.frontSidePreview)
        buttonCardFront = findViewById(R.id.buttonCardFront)
        backSidePreview = findViewById(R.id.backSidePreview)
        buttonCardBack = findViewById(R.id.buttonCardBack)
        // Action 0 selects the expand and collapse branch of ExpandToggleClickListener, which
        // casts this target back to BarcodeFragment.
        basicContainer.setOnClickListener(ExpandToggleClickListener(this, 0))
    }

    /**
     * title and code may be null: CodeDialogView still shows the texts but draws no image when
     * code is null.
     */
    fun showCodeDialog(title: String?, code: String?, format: BarcodeFormat) {
        val dialogView = CodeDialogView(context)
        dialogView.showCode(title, code, format)

        val dialog = AlertDialog.Builder(context).setView(dialogView).create()
        // The dialog has no buttons, so a touch outside it is one way to close it.
        dialog.setCanceledOnTouchOutside(true)

        dialog.show()
    }

    companion object {
        /**
         * This value is passed as defStyleAttr to the LinearLayout constructor, and 0 applies no
         * default style attribute.
         */
        const val defaultStyle : Int = 0
    }
}

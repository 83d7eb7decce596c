/*
 * A LinearLayout that inflates the pellebex item layout into itself and binds its child views once
 * in init. A MeetingsOrAddUserClickListener, built with this view and 0, is attached to the basic
 * container. showCodeDialog wraps a CodeDialogView that renders the given text in the chosen
 * barcode format inside an AlertDialog.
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
import eid.EidCode
import pl.poznan.ue.mobilny.R

class CodeItemView(context: Context) : LinearLayout(context) {


    val basicContainer: ViewGroup

    val extendedContainer: ViewGroup
    val titleView: TextView

    val codeValueView: TextView
    val showMoreButton: ImageView
    val aztecButton: ImageButton
    val barcodeButton: ImageButton


    var item: EidCode? = null

    init {
        // Passing this as the root attaches the inflated views here, which the findViewById calls
        // below rely on.
        LayoutInflater.from(context).inflate(R.layout.fragment_pellebex_item, this)


        basicContainer = findViewById(R.id.basicContainer)
        // Title and more-info button are looked up inside basicContainer; the other views are
        // searched across the whole layout.
        titleView = basicContainer.findViewById(R.id.title)
        showMoreButton = basicContainer.findViewById(R.id.btnShowMoreInfo)


        extendedContainer = findViewById(R.id.extendedContainer)
        codeValueView = findViewById(R.id.codeValue)
        aztecButton = findViewById(R.id.buttonAztec)

        barcodeButton = findViewById(R.id.buttonBarcode)

        basicContainer.setOnClickListener(MeetingsOrAddUserClickListener(this, 0))
    }

    fun showCodeDialog(title: String?, messageText: String?, template: BarcodeFormat) {
        val message = CodeDialogView(context).apply { showCode(title, messageText, template) }
        val builder = AlertDialog.Builder(context)
        builder.setView(message)
        // Tapping outside the dialog dismisses it.
        builder.create().also { it.setCanceledOnTouchOutside(true) }
            .show()
    }


}

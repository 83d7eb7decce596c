/*
 * Inflates fragment_pellebex_dialog into this LinearLayout and, when showCode is called, fills its
 * title, image and value views. BarcodeFragment.showCodeDialog places it inside an AlertDialog.
 */
package app.pellebex

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import pl.poznan.ue.mobilny.R
import app.util.CardUtils

/**
 * The view showing a code's title, its generated image and its value.
 */
class CodeDialogView @JvmOverloads constructor(context: Context) :
    LinearLayout(context, null, defaultStyle) {
    val title: TextView
    val codeImage: ImageView
    val codeValue: TextView

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.fragment_pellebex_dialog, this)
        title = findViewById(R.id.title)
        codeImage = findViewById(R.id.codeImage)
        codeValue = findViewById(R.id.codeValue)
    }

    fun showCode(title: String?, code: String?, type: BarcodeFormat) {
        this.title.text = title
        this.codeValue.text = code
        // When code is null, only the two texts are set and the image keeps whatever the layout
        // gives it.
        if(code != null) {
            val displayMetrics = DisplayMetrics()
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getMetrics(displayMetrics)
            // The width is three quarters of the screen width and the height is half of that. On a
            // 1080-pixel screen this gives 1080 / 4 * 3 = 810 by 405. Because the integer division
            // comes first, a 1082-pixel screen also gives 270 * 3 = 810.
            val dimension = displayMetrics.widthPixels / 4 * 3
            // QR_CODE and every other format except CODE_128 get no margin.
            val margin = if (type == BarcodeFormat.CODE_128) 10 else 0
            val bitmap = CardUtils.generateBarcode(code, dimension, dimension / 2, type, margin)
            codeImage.setImageBitmap(null)
            codeImage.setImageBitmap(bitmap)
        }
    }

    companion object {
        const val defaultStyle : Int = 0
    }
}

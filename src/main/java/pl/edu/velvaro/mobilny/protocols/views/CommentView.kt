/*
 * Inflates a titled text field whose title, hint and input type come from XML attributes, and
 * switches it between editable, read-only and hidden states. Construction inflates the layout
 * first, then looks up the title and text views, then applies the attributes. Later, setContent
 * picks a state from the editable flag and from whether the content is blank, and text reads back
 * whatever the field holds.
 */
package pl.edu.velvaro.mobilny.protocols.views

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.ColorDrawable
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import kotlin.jvm.JvmOverloads
import pl.poznan.ue.mobilny.R

class CommentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    /**
     * This block must stay above the property initializers. Kotlin runs init blocks and
     * initializers in declaration order, so without the inflated layout the lookups below would
     * find no views.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_grade_comment, this)
    }

    private val titleView: TextView = findViewById(R.id.commentTitle)
    val textInput: EditText = findViewById(R.id.commentText)

    init {
        val attributes: TypedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.CommentView,
            0,
            0
        )

        try {
            // Attribute indices: 0 = hint, 1 = title, 2 = input type
            val title = attributes.getString(1) ?: ""
            setTitle(title, attributes.getString(0))
            if (attributes.hasValue(2)) {
                // Any value other than 0 or 1, including the -1 default, leaves the layout's own
                // input type in place.
                when (attributes.getInt(2, -1)) {
                    0 -> textInput.inputType = InputType.TYPE_CLASS_TEXT
                    1 -> textInput.inputType = InputType.TYPE_CLASS_NUMBER or
                            InputType.TYPE_NUMBER_FLAG_DECIMAL or
                            InputType.TYPE_NUMBER_FLAG_SIGNED
                }
            }
        } finally {
            attributes.recycle()
        }
        // A tap anywhere on the row requests focus for the CommentView itself.
        setOnClickListener { it.requestFocus() }
    }

    var editable: Boolean = false

    /**
     * In editable mode the field is always shown, even with null content. In read-only mode it is
     * shown only for non-blank text, so setContent("  ", false) clears and hides the whole view.
     */
    fun setContent(content: String?, editable: Boolean) {
        textInput.apply {
            isEnabled = editable
            this@CommentView.editable = editable

            if (editable) {
                setText(content ?: "", TextView.BufferType.EDITABLE)
                background = resources.getDrawable(R.drawable.appcompat_edit_text_holo_light, context.theme)
                isEnabled = true
                this@CommentView.visibility = View.VISIBLE
                return
            }

            if (content != null && !content.isBlank()) {
                setText(content, TextView.BufferType.EDITABLE)
                background = ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent))
                isEnabled = false
                this@CommentView.visibility = View.VISIBLE
                return
            }

            setText("", TextView.BufferType.EDITABLE)
            background = ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent))
            isEnabled = false
            this@CommentView.visibility = View.GONE
            return
        }
    }

    fun setTitle(title: String, hint: String?) {
        titleView.text = title
        hint?.let { textInput.hint = hint }
    }

    val text: String
        get() = textInput.text.toString()

    fun setContentText(text: String?) {
        text?.let { textInput.setText(it, TextView.BufferType.EDITABLE) }
    }
}

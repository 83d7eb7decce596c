/*
 * Shows one step of a login sequence as a horizontal row: a status slot on the left, where a
 * fixed-size icon and an indeterminate progress bar take turns, and a vertical text column holding
 * the step label, an optional message and an optional error-id row with a copy button. The label
 * comes from the first attribute of the LoginFlowStep styleable when inflated from XML. Callers
 * drive the row through setState, which sets slot visibility, message and error id together, and
 * the copy button reads the errorId field that setState last stored.
 */
package pl.edu.velvaro.mobilny.login

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.util.resolveThemeAttribute
import pl.poznan.ue.mobilny.R

/**
 * @param context The Context the view is running in, through which it can
 *                access the current theme, resources, etc.
 * @param attrs The attributes of the XML tag that is inflating the view.
 */
class LoginFlowStep @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs, 0) {

    /**
     * Chooses which of icon and progress bar is shown; DONE and ERROR also pick the icon image.
     */
    enum class StepState {
        WAITING,
        IN_PROGRESS,
        DONE,
        ERROR
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    val icon: ImageView
    val progressBar: ProgressBar
    val stepText: TextView
    val messageText: TextView
    val errorIdText: TextView
    val actionRow: LinearLayout
    /**
     * Read at click time by the copy button, so it follows the latest setState call rather than a
     * value captured when the listener was built.
     */
    var errorId: String = ""

    init {
        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.LoginFlowStep,
            0, 0
        )

        // Index 0 reads the first attribute declared in the styleable; it is null when the tag
        // doesn't set it, which leaves the label empty.
        val text = a.getString(DEFAULT_INDEX)

        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val iconSize = context.resources.getDimensionPixelSize(R.dimen.dp36)
        val iconCopySize = context.resources.getDimensionPixelSize(R.dimen.dp24)
        val margin8DpPx = context.resources.getDimensionPixelSize(R.dimen.dp16)

        icon = ImageView(context).apply {
            layoutParams = LayoutParams(iconSize, iconSize)
            // INVISIBLE rather than GONE, so the waiting state still reserves the slot and the
            // text column does not shift when the icon appears.
            visibility = View.INVISIBLE
        }
        addView(icon)

        // Same size as the icon, so swapping the two keeps the text column at the same offset.
        progressBar = ProgressBar(context).apply {
            layoutParams = LayoutParams(iconSize, iconSize)
            visibility = View.GONE
            isIndeterminate = true
        }
        addView(progressBar)

        val textLayout = LinearLayout(context).apply {
            orientation = VERTICAL
            layoutParams = MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                marginStart = margin8DpPx
            }
        }
        addView(textLayout)

        stepText = TextView(context).apply {
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            this.text = text
        }
        textLayout.addView(stepText)

        messageText = TextView(context).apply {
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            visibility = View.GONE
            // Starts with the label text but stays hidden until setState passes a non-empty
            // message.
            this.text = text
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        }
        textLayout.addView(messageText)

        actionRow = LinearLayout(context).apply {
            orientation = HORIZONTAL
            visibility = View.GONE
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        }
        textLayout.addView(actionRow)

        // Stays empty until the first setState call formats the error id into it.
        errorIdText = TextView(context).apply {
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        }
        actionRow.addView(errorIdText)

        val copyIcon = ImageView(context).apply {
            layoutParams = MarginLayoutParams(iconCopySize, iconCopySize).apply {
                marginStart = margin8DpPx
            }
            imageTintList = ColorStateList.valueOf(context.resolveThemeAttribute(R.attr.iconTint))
            setImageResource(R.drawable.baseline_content_copy_24)
            // Copies the shown error id to the clipboard
            setOnClickListener {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText(null, errorId))
            }
        }
        actionRow.addView(copyIcon)
    }

    var text: CharSequence
        get() = stepText.text
        set(value) { stepText.text = value }

    /**
     * Each call replaces all three parts: omitting msg clears and hides the message, and omitting
     * errorId hides the action row. For example setState(ERROR, "Timeout", "abc") shows the red
     * cross, the message and the id row, and a later setState(DONE) hides both message and row.
     */
    fun setState(state: StepState, msg: String? = null, errorId: String = "") {
        val progressBar = progressBar
        val icon = icon

        when (state) {
            StepState.WAITING -> {
                icon.visibility = View.INVISIBLE
                progressBar.visibility = View.GONE
            }
            StepState.IN_PROGRESS -> {
                // GONE here lets the progress bar take the slot the icon occupied.
                icon.visibility = View.GONE
                progressBar.visibility = View.VISIBLE
            }
            StepState.DONE -> {
                icon.setImageResource(R.drawable.ic_check_green_24dp)
                icon.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
            }
            StepState.ERROR -> {
                icon.setImageResource(R.drawable.ic_baseline_clear_red_24)
                icon.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
            }
        }

        messageText.text = msg
        messageText.visibility = if (msg.isNullOrEmpty()) View.GONE else View.VISIBLE

        this.errorId = errorId
        // The id text below is still formatted when errorId is empty, but the row around it stays
        // hidden.
        actionRow.visibility = if(errorId.isNotEmpty()) View.VISIBLE else View.GONE
        val errorIdText = errorIdText
        errorIdText.text = context.getString(R.string.error_id, errorId)
    }
}

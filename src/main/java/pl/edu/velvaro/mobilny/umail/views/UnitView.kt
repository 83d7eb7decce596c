/*
 * Shows one unit as a card with its name, an optional postal address and an optional round photo,
 * plus setters for colours and accessibility text. setUnit stores the unit's id. The listener
 * installed through onUnitClick reads that id when a click happens, so clicks report whichever
 * unit the view shows at that moment.
 */
package pl.edu.velvaro.mobilny.umail.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.binding.UnitViewBinding
import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import kotlin.properties.Delegates
import pl.edu.velvaro.mobilny.units.UnitModel
import pl.poznan.ue.mobilny.R
import app.util.UiUtils
import app.util.getLangTextOrDefault

class UnitView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The observer runs only on assignment, so the initial no-op handler is never attached as a
     * listener. Each new handler replaces the previous listener.
     */
    var onUnitClick: (String) -> Unit by Delegates.observable<(String) -> Unit>(NoOpClickHandler) { _, _, newValue ->
        // Clicks on the whole view report the id of the unit currently shown
        setOnClickListener(UnitClickListener(newValue, this))
    }

    private val binding: UnitViewBinding
    /**
     * setUnit must set this before any click is handled. Reading an uninitialized lateinit field
     * throws. A null unit id is stored as an empty string.
     */
    private lateinit var unitId: String

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with attachToRoot false and then added explicitly, so the binding is bound to
        // the layout's own root view.
        val root = inflater.inflate(R.layout.fragment_umail_unit_view, this, false)
        this.addView(root)
        binding = UnitViewBinding.bind(root)
    }

    fun setUnit(unit: UnitModel) {
        this.unitId = unit.id.orEmpty()

        binding.textViewUnitName.text = getLangTextOrDefault("", unit.name)

        val postalAddress = unit.postalAddress
        binding.textViewUnitAddress.text = postalAddress.orEmpty()

        // A null or blank address removes the row from the layout instead of leaving an empty
        // line.
        binding.textViewUnitAddress.visibility =
            if (postalAddress.isNullOrBlank()) GONE else VISIBLE

        with(binding.circleImageViewUnit) {
            // Hidden first with INVISIBLE, which keeps its space, so a unit without a photo never
            // shows a previously loaded image.
            visibility = INVISIBLE
            if (!unit.getPhoto50x50().orEmpty().isBlank()) {
                Coil.imageLoader(context).enqueue(
                    ImageRequest.Builder(context)
                        .data(unit.getPhoto50x50())
                        .target(this@with)
                        .transformations(CircleCropTransformation())
                        .build()
                )
                // Made visible as soon as the request is queued. Coil loads the image
                // asynchronously and fills the view later.
                visibility = VISIBLE
            }
        }
        UiUtils.setClickableBackground(this, context, true)
    }

    fun setCardBackgroundColor(color: Int) {
        binding.cardViewUnit.setCardBackgroundColor(color)
    }

    fun setCustomContentDescription(value: String?) {
        binding.unitItem.contentDescription = value
    }

    fun setTextColor(color: Int) {
        listOf(
            binding.textViewUnitAddress,
            binding.textViewUnitName
        ).forEach {
            it.setTextColor(color)
        }
    }

    /**
     * Default handler that ignores the id it receives.
     */
    object NoOpClickHandler : (String) -> Unit {
        override fun invoke(it: String) {
            // NOP
        }
    }

    class UnitClickListener(
        private val onUnitClick: (String) -> Unit,
        private val unitView: UnitView
    ) : OnClickListener {
        override fun onClick(v: View?) {
            // Reads unitId when the click arrives, not when the listener is created.
            onUnitClick(unitView.unitId)
        }
    }

}

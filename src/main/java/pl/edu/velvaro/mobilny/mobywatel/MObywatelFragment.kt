/*
 * Shows the mObywatel screen: createMainView inflates the layout and keeps its binding, and
 * onModelLoaded later fills it from the model. The mCard row and its separator appear only when
 * the model reports mCard support. Either the download or the open action is shown, chosen by
 * whether the app is installed on the device.
 */
package pl.edu.velvaro.mobilny.mobywatel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.mcard.actions.HideMObywatelAction
import app.mcard.actions.ShowMObywatelAction
import app.binding.FragmentMobywatelBinding
import app.model2.MObywatelModel
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.poznan.ue.mobilny.R
import app.util.CalendarIntents
import app.common.ActionClickListener
import app.common.ExpandCollapseClickListener

class MObywatelFragment : UsosFragment<MObywatelModel, MObywatelViewModel>(MObywatelViewModel::class) {
    override fun createMainView(
        inflater: LayoutInflater,
        container: SwipeRefreshLayout?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_mobywatel, container, false)
        // The binding must be set here because onModelLoaded reads it without a check.
        binding = FragmentMobywatelBinding.bind(root)
        return root
    }

    override fun onModelLoaded(model: MObywatelModel) {
        binding.myMcard.visibility = if (model.mcardsSupport) View.VISIBLE else View.GONE
        binding.myMcardSeparator.visibility = if (model.mcardsSupport) View.VISIBLE else View.GONE

        binding.myMcard.setOnClickListener(ExpandCollapseClickListener(this, 1))
        // The inner buttons are always made visible; whether each action shows at all is set on
        // its outer view below.
        binding.downloadMobywatel.actionButton.run {
            setOnClickListener(ActionClickListener(1, binding.downloadMobywatel, ShowMObywatelAction(this@MObywatelFragment)))
            visibility = View.VISIBLE
        }
        binding.openMobywatel.actionButton.run {
            setOnClickListener(ActionClickListener(1, binding.openMobywatel, HideMObywatelAction(this@MObywatelFragment)))
            visibility = View.VISIBLE
        }

        val installed = CalendarIntents.isMObywatelInstalled(requireContext())
        // Exactly one of the two is visible.
        binding.downloadMobywatel.visibility = if (!installed) View.VISIBLE else View.GONE
        binding.openMobywatel.visibility = if (installed) View.VISIBLE else View.GONE
    }

    private lateinit var binding: FragmentMobywatelBinding

    override val titleRes: Int = R.string.fragment_mobywatel_title
    override val navigationItemId = R.id.nav_mobywatel
}

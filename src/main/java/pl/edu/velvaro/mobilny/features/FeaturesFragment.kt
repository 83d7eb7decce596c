/*
 * Lists the features held by a FeaturesModel in two sections, modules first and then module
 * elements. The items go to a FeaturesAdapter together with the current user. The model comes from
 * FeaturesViewModel. createElements casts it to FeaturesModel, so any other Timestamped type would
 * throw ClassCastException.
 */
package pl.edu.velvaro.mobilny.features

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.listing.GenericListItemSection
import app.config.UserModel
import features.FeaturesAdapter
import app.features.FeaturesModel
import app.base.Timestamped
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.poznan.ue.mobilny.R

class FeaturesFragment : UsosListFragment<Timestamped, FeaturesViewModel>(FeaturesViewModel::class) {
    override val titleRes: Int = R.string.fragment_features_title
    override val navigationItemId: Int = R.id.nav_none
    override val noItemsMessageId: Int = R.string.fragment_features_no_items
    override val searchHintId: Int = 0

    override val isSearchable: Boolean = false
    override val isSwipeRefreshEnabled: Boolean = false

    override fun createAdapter(elements: List<GenericListItem>): RecyclerView.Adapter<*>? {
        return FeaturesAdapter(elements, UserModel.getCurrent())
    }

    override fun createElements(model: Timestamped): List<GenericListItem> {
        model as FeaturesModel

        val sectionModules = GenericListItemSection(
            requireContext().getString(R.string.fragment_features_modules)
        )

        val sectionUnits = GenericListItemSection(
            requireContext().getString(R.string.fragment_features_module_elements)
        )

        // Each item carries its entry in its arguments under the "feature" key. One header object
        // is shared by every item of a group, so all modules sit under one section and all
        // elements under the other. The two mapped lists are joined with the modules first.
        return model.modules.map { module ->
            GenericListItemContent(
                "",
                "",
                null,
                arguments = bundleOf("feature" to module),
                header = sectionModules
            )
        } + model.moduleElements.map { unit ->
            GenericListItemContent(
                "",
                "",
                null,
                arguments = bundleOf("feature" to unit),
                header = sectionUnits
            )
        }
    }
}

/*
 * Shows a list in which rows of type ITEM_FEATURE display one Feature and whether it is usable,
 * while every other row type is built and bound by GenericListAdapter. onCreateViewHolder chooses
 * the holder from the item type. onBindViewHolder checks the holder class, reads the Feature
 * stored in the row arguments and asks FeaturesChecker, with the constructor's user, for the
 * reason text, background colour and three check icons.
 */
package features

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.config.UserModel
import app.feature.FeatureItemView
import app.listing.EmptyBundleAction
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.util.resolveThemeAttribute
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.poznan.ue.mobilny.R

/**
 * user may be null and is passed unchanged to each FeaturesChecker call that takes a user.
 */
class FeaturesAdapter(items: List<GenericListItem>, private val user: UserModel?)
    : GenericListAdapter(items, EmptyBundleAction)
{
    class FeatureViewHolder(val item: FeatureItemView) : RecyclerView.ViewHolder(item)

    companion object {
        /**
         * Item type that routes a row to FeatureViewHolder; any other type falls through to the
         * base adapter.
         */
        const val ITEM_FEATURE = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): RecyclerView.ViewHolder {
        return when (itemType) {
            ITEM_FEATURE -> {
                val view = FeatureItemView(parent.context)
                applyFullWidthLayout(view)
                FeatureViewHolder(view)
            }
            else -> {
                super.onCreateViewHolder(parent, itemType)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, itemIndex: Int) {
        when (holder) {
            is FeatureViewHolder -> {
                // A feature row must be a GenericListItemContent with a Feature under the key
                // "feature"; otherwise this cast or the one below throws.
                val contentListItem = items[itemIndex] as GenericListItemContent
                val view = holder.item

                val feature = contentListItem.arguments.getSerializable("feature") as Feature
                view.binding.title.text = feature.name

                val disabledReason = FeaturesChecker.whyIsDisabled(feature, user)
                // This when has no else branch, so it must name every DisabledReason value.
                // ENABLED sets the text to an empty string, which also clears a reason left on a
                // recycled view.
                view.binding.disableReason.text = when(disabledReason) {
                    FeaturesChecker.DisabledReason.USER -> view.context.getString(R.string.fragment_features_not_available_to_user)
                    FeaturesChecker.DisabledReason.API_VERSION -> view.context.getString(R.string.fragment_features_usos_api)
                    FeaturesChecker.DisabledReason.CONFIG -> view.context.getString(R.string.fragment_features_disabled_by_config)
                    FeaturesChecker.DisabledReason.ENABLED -> ""
                }

                view.binding.background.setBackgroundColor(
                    view.context.resolveThemeAttribute(
                        if (FeaturesChecker.isEnabled(feature, user)) { R.attr.featuresColorOk } else { R.attr.featuresColorNotOk }
                    )
                )

                view.binding.minUsosApiVersion.text = feature.minApiVersion.version
                // Each icon shows the check drawable when its own condition passes and the clear
                // drawable otherwise, so a disabled feature shows which of the three checks
                // failed.
                view.binding.usosApiOk.setImageResource(
                    if (FeaturesChecker.isAvailableByApiVersion(feature)) { R.drawable.ic_check_green_24dp }
                        else { R.drawable.ic_clear_primary_24dp }
                )
                // The config icon reads feature.isDisabledInConfig directly instead of going through
                // FeaturesChecker.
                view.binding.configOk.setImageResource(
                    if (!feature.isDisabledInConfig) { R.drawable.ic_check_green_24dp }
                        else { R.drawable.ic_clear_primary_24dp }
                )
                view.binding.userOk.setImageResource(
                    if (FeaturesChecker.isAvailableToUser(feature, user)) { R.drawable.ic_check_green_24dp }
                        else { R.drawable.ic_clear_primary_24dp }
                )
            }
            else -> super.onBindViewHolder(holder, itemIndex)
        }
    }
}

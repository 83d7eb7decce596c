/*
 * Builds the main view of the registrations screen, with four sections: courses, exams,
 * colloquiums and meetings. The binding is inflated into the refresh container, and each section
 * is then configured the same way. A FeaturesChecker flag decides whether the section's container
 * is visible, and its item gets a clickable background and its own click listener. Only the
 * meetings listener receives this fragment. The screen's title and navigation item are exposed as
 * resource ids through the two overridden properties.
 */
package pl.edu.velvaro.mobilny.seldarel

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.binding.FragmentRegistrationsBinding
import app.util.UiUtils
import seldarel.NoOpClickListener
import seldarel.NoOpOtherClickListener
import seldarel.NoOpThirdClickListener
import seldarel.OpenMeetingsClickListener
import pl.edu.velvaro.mobilny.base.UsosMetaFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.poznan.ue.mobilny.R

class RegistrationsFragment : UsosMetaFragment() {

    /**
     * Assigned in createMainView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentRegistrationsBinding

    override val titleRes = R.string.registrations_title
    override val navigationItemId = R.id.nav_registrations

    override fun createMainView(inflater: LayoutInflater, container: SwipeRefreshLayout?, savedInstanceState: Bundle?): View {
        // The fragment must be attached when this runs, because a null context makes the `!!`
        // throw a NullPointerException.
        val layoutInflater =
                context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Inflates against the SwipeRefreshLayout passed in, which may be null.
        binding = FragmentRegistrationsBinding.inflate(layoutInflater, container)

        with(binding) {
            // Each section is shown only when its feature is enabled
            coursesContainer.visibility =
                    if (FeaturesChecker.isEnabled(Feature.ModuleElement.SeldaRel.Courses)) View.VISIBLE else View.GONE
            // The item is set up even when its container is hidden, so a section switched off
            // still carries its background and listener.
            UiUtils.setClickableBackground(coursesItem, requireContext(), true)
            coursesItem.setOnClickListener(
                    NoOpClickListener())

            examsContainer.visibility =
                    if (FeaturesChecker.isEnabled(Feature.ModuleElement.SeldaRel.Exams)) View.VISIBLE else View.GONE
            UiUtils.setClickableBackground(examsItem, requireContext(), true)
            examsItem.setOnClickListener(
                    NoOpOtherClickListener())

            colloquiumsContainer.visibility =
                    if (FeaturesChecker.isEnabled(Feature.ModuleElement.SeldaRel.Colloquiums)) View.VISIBLE else View.GONE
            UiUtils.setClickableBackground(colloquiumsItem, requireContext(), true)
            colloquiumsItem.setOnClickListener(
                    NoOpThirdClickListener())

            meetingsContainer.visibility =
                    if (FeaturesChecker.isEnabled(Feature.ModuleElement.SeldaRel.Meetings)) View.VISIBLE else View.GONE
            UiUtils.setClickableBackground(meetingsItem, requireContext(), true)
            // This listener gets the fragment itself, unlike the other three sections' listeners,
            // which take no arguments.
            meetingsItem.setOnClickListener(
                    OpenMeetingsClickListener(this@RegistrationsFragment))
        }

        return binding.root
    }
}

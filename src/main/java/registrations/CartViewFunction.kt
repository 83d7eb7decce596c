/*
 * Function object that builds the registrations menu view when invoked with a container. It
 * inflates FragmentRegistrationsBinding, shows each of the four sections only when FeaturesChecker
 * reports its feature enabled, and gives every item a clickable background and a click listener.
 * Here courses opens CartFragment, meetings opens MeetingsCartFragment, and exams and colloquiums
 * get listeners that do nothing.
 */
package registrations

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.binding.FragmentRegistrationsBinding

import app.util.UiUtils
import pl.edu.velvaro.mobilny.registrations.RegistrationsFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker

class CartViewFunction(
    private val registrationsFragment: RegistrationsFragment
) : (ViewGroup) -> View {
    override fun invoke(fragmentContainer: ViewGroup): View {
        // The fragment must be attached: a null context makes the cast to LayoutInflater throw,
        // and requireContext below throws too.
        val inflater = registrationsFragment.context?.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater

        // attachToParent is false, so the caller adds the returned root to the container itself.
        with(FragmentRegistrationsBinding.inflate(inflater, fragmentContainer, false)) {
            if (FeaturesChecker.isEnabled(Feature.ModuleElement.Registrations.Courses))
                coursesContainer.visibility = View.VISIBLE
            else
                coursesContainer.visibility = View.GONE
            // Backgrounds and listeners are set even on hidden sections; a GONE container just
            // cannot be tapped.
            UiUtils.setClickableBackground(coursesItem, registrationsFragment.requireContext(), true)
            coursesItem.setOnClickListener(OpenCartClickListener(registrationsFragment))

            if (FeaturesChecker.isEnabled(Feature.ModuleElement.Registrations.Exams))
                examsContainer.visibility = View.VISIBLE
            else
                examsContainer.visibility = View.GONE
            UiUtils.setClickableBackground(examsItem, registrationsFragment.requireContext(), true)
            examsItem.setOnClickListener(ExamsClickListener())

            if (FeaturesChecker.isEnabled(Feature.ModuleElement.Registrations.Colloquiums))
                colloquiumsContainer.visibility = View.VISIBLE
            else
                colloquiumsContainer.visibility = View.GONE
            UiUtils.setClickableBackground(colloquiumsItem, registrationsFragment.requireContext(), true)
            colloquiumsItem.setOnClickListener(ColloquiumsClickListener())

            if (FeaturesChecker.isEnabled(Feature.ModuleElement.Registrations.Meetings))
                meetingsContainer.visibility = View.VISIBLE
            else
                meetingsContainer.visibility = View.GONE
            UiUtils.setClickableBackground(meetingsItem, registrationsFragment.requireContext(), true)
            meetingsItem.setOnClickListener(OpenMeetingsCartClickListener(registrationsFragment))

            // with is inline, so this return exits invoke directly with the inflated root.
            return root
        }
    }
}

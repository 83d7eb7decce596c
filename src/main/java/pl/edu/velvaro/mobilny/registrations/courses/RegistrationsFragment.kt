/*
 * Shows one faculty's course registrations from a RegistrationsModel and lets the user switch
 * faculty or hide closed rounds. onModelLoaded uses the binding set in createMainView, so the view
 * must exist before a model arrives. Each load rebuilds the faculty selector, the toggle, a hint
 * about non-course registration modes and a new list adapter. Selector changes, toggle changes and
 * item clicks are handed to SwitchFacultyFunction, RegistrationsCheckedListener and
 * RoundClickFunction.
 */
package pl.edu.velvaro.mobilny.registrations.courses

import androidx.core.os.bundleOf
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.binding.RegistrationsBinding
import util.getLangString
import app.courses.registration.RegistrationsCheckedListener
import app.courses.registration.RegistrationsModel
import app.courses.registration.RoundClickFunction
import app.courses.registration.SwitchFacultyFunction
import registration.RegistrationRoundsAdapter
import app.listing.GenericListItemContent
import app.listing.GenericListNoItems
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationMode
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRoundStatus
import pl.poznan.ue.mobilny.R

class RegistrationsFragment : UsosFragment<RegistrationsModel, RegistrationsViewModel>(RegistrationsViewModel::class) {
    override val navigationItemId: Int = R.id.nav_registrations
    override val titleRes: Int = R.string.registrations_title

    /**
     * Built once on first use, after the fragment has a context, and reused as the single row of
     * every empty list.
     */
    private val emptyListItem by lazy { GenericListNoItems(context.getString(R.string.register_for_courses_empty_registrations_list)) }

    lateinit var binding: RegistrationsBinding

    override fun createMainView(inflater: LayoutInflater, container: SwipeRefreshLayout?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.registrations_fragment, container, false)
        // The layout is inflated without attaching and then added to the swipe container by hand,
        // so the container must not be null.
        container!!.addView(root)

        binding = RegistrationsBinding.bind(root)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)

        return binding.root
    }

    override fun onModelLoaded(model: RegistrationsModel) {
        binding.selectorView.run {
            // A faculty without a name gets an empty LangDict, which keeps selector positions
            // aligned with model.faculties.
            setItems(model.currentFacultyId, ArrayList(model.faculties.map { it.name ?: LangDict() }))
            onItemSelectedListener = SwitchFacultyFunction(viewModel)
        }
        // hideClosedRounds drives the toggle, the hint and the filtering of each row's rounds
        // alike.
        val onlyActive = model.hideClosedRounds
        binding.noClosedToggle.run {
            // The state is set before this load's listener is attached, so the new listener does
            // not receive the restored value.
            isChecked = onlyActive
            setOnCheckedChangeListener(RegistrationsCheckedListener(this@RegistrationsFragment))
        }

        // These are the visible rounds across all faculties, not just the selected one; the hint
        // below shows when any of them uses a mode other than COURSES.
        val allRounds = model.rounds.values.flatMap { it.rounds ?: listOf() }
            .filter { if (onlyActive) { it.status != RegistrationRoundStatus.CLOSED } else true }
        if (allRounds.isNotEmpty() && allRounds.any { it.registrationMode != RegistrationMode.COURSES }) {
            binding.onlyUsoswebIcon.visibility = View.VISIBLE
            binding.onlyUsoswebDescription.visibility = View.VISIBLE
        } else {
            binding.onlyUsoswebIcon.visibility = View.GONE
            binding.onlyUsoswebDescription.visibility = View.GONE
        }

        val selectedFaculty = model.currentFacultyId
        // selectedFaculty is an index into faculties; with no faculties there is no faculty and
        // the list shows its empty item.
        val faculty = model.faculties.getOrNull(selectedFaculty)
        val courses = model.registrations[faculty]

        val items = courses?.map {
            val title = it.registrationCode!!
            val description = it.description!!.getLangString()

            // With the toggle on, a copy of the rounds info keeps only non-closed rounds; a
            // registration with no rounds entry passes null.
            val roundsInfo = model.rounds[it.registrationCode]
            val roundsInfoBundle = roundsInfo?.let {
                if (onlyActive) {
                    roundsInfo.copy(rounds = roundsInfo.rounds?.filter {
                        it.status != RegistrationRoundStatus.CLOSED
                    })
                } else {
                    roundsInfo
                }
            }

            // Each row carries the registration, its rounds as filtered above, the toggle state
            // and the faculty's localized name.
            val bundle = bundleOf(
                "REGISTRATION_REGISTRATIONS_FRAGMENT" to it,
                "ROUNDS_REGISTRATIONS_FRAGMENT" to roundsInfoBundle,
                "ONLY_ACTIVE" to onlyActive,
                "FACULTY_NAME_REGISTRATIONS_FRAGMENT" to faculty?.name.getLangString()
            )
            GenericListItemContent(title, description, null, arguments = bundle)
        }?.ifEmpty {
            listOf(emptyListItem)
        } ?: listOf(emptyListItem)

        binding.recyclerView.adapter = RegistrationRoundsAdapter(
            items, RoundClickFunction(this)
        )
    }

    companion object {
        const val NO_FLAGS = 0
    }

}

/*
 * Shows one building's details: its name, optional id and ERP codes, postal address, related
 * faculties that open a unit screen, dialable phone numbers and a searchable room list.
 * createMainView reads the building id and inflates the binding, so it must run before
 * onModelLoaded or filterRooms touch any view. onModelLoaded fills every section from the
 * BuildingModel each time one arrives. It first calls filterRooms, which builds a new room adapter
 * from the view model's current data and the lowercased query.
 */
package pl.edu.velvaro.mobilny.buildings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import databinding.FragmentBuildingBinding
import databinding.FragmentCommonPhoneNumberBinding
import databinding.ItemFacultyBinding

import app.util.UiUtils
import util.getLangString
import app.util.getLangTextOrDefault
import pl.edu.velvaro.mobilny.units.UnitFragment

import app.base.AppLanguage

import app.buildings.ui.BuildingSearchWatcher
import app.buildings.ui.RoomClickHandler
import app.buildings.ui.RoomsAdapter

import app.campus.model.BuildingModel

import coil.Coil
import coil.request.ImageRequest

import java.util.Locale

import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.geo.Room
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.poznan.ue.mobilny.R

class BuildingFragment : UsosFragment<BuildingModel, BuildingViewModel>(BuildingViewModel::class) {

    @StringRes
    override val titleRes = R.string.fragment_buildings_title

    @IdRes
    override val navigationItemId = R.id.nav_none

    /**
     * Set in createMainView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var buildingId: String
    private lateinit var binding: FragmentBuildingBinding

    /**
     * Holds the query last applied by filterRooms, already lowercased; it starts empty, so no
     * rooms are listed at first.
     */
    var searchQuery: String = ""

    override fun createMainView(inflater: LayoutInflater, container: SwipeRefreshLayout?, savedInstanceState: Bundle?): View {
        // The fragment cannot open without a "building_id" argument: requireNotNull throws
        // IllegalArgumentException when it is missing.
        buildingId = requireNotNull(arguments?.getString("building_id"))
        // Passing true attaches the inflated root to the container straight away.
        binding = FragmentBuildingBinding.inflate(inflater, container, true)
        binding.searchEditText.addTextChangedListener(BuildingSearchWatcher(this))
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The list stays empty until filterRooms sets an adapter.
        binding.recyclerView.adapter = null
        return binding.root
    }



    override fun onModelLoaded(model: BuildingModel) {
        // Re-applies the query currently in the search field, so a reload keeps the matching rooms
        // the user was looking at.
        filterRooms(binding.searchEditText.text.toString())

        val facultiesList = model.relatedFaculties
        // A null or empty faculty list hides the whole faculty group rather than showing an empty
        // section.
        if (facultiesList.isNullOrEmpty()) {
            binding.groupFaculty.visibility = View.GONE
        } else {
            // Clearing first keeps repeated model loads from stacking duplicate faculty rows.
            binding.layoutFaculties.removeAllViews()
            facultiesList.forEach { faculty ->
                val facultyBinding = ItemFacultyBinding.inflate(LayoutInflater.from(requireContext()), binding.layoutFaculties, false)

                // A faculty without an id gets no click listener, since there would be nothing to
                // pass to the unit screen.
                val isClickable = faculty.id.isNotEmpty()
                if (isClickable)
                    facultyBinding.root.setOnClickListener {
                        val fragment = UnitFragment()
                        // The unit screen receives the faculty id under the "UNIT_ID" key.
                        fragment.arguments = bundleOf("UNIT_ID" to faculty.id)
                        UiUtils.showFragmentOrDefault(fragment, parentFragmentManager)
                    }

                facultyBinding.textViewFacultyName.text =
                    getLangTextOrDefault(langDict = faculty.name)

                val logoView = facultyBinding.imageViewFaculty
                val logoUrl = faculty.logoUrl
                // With no logo URL the image is made INVISIBLE, not GONE, so it still takes up its
                // layout space.
                if (logoUrl != null) {
                    logoView.visibility = View.VISIBLE

                    // Coil loads the logo asynchronously and puts it into logoView when the
                    // request finishes.
                    Coil.imageLoader(logoView.context).enqueue(
                        ImageRequest.Builder(logoView.context)
                            .data(logoUrl)
                            .target(logoView)
                            .build()
                    )
                } else {
                    logoView.visibility = View.INVISIBLE
                }

                binding.layoutFaculties.addView(facultyBinding.root)
            }
        }

        binding.textViewCampusName.text = getLangTextOrDefault(langDict = model.name)

        // Each code is added only when it is non-empty. For example, id "A1" with an empty erpId
        // gives just the id text with no comma, and if both are empty the view is hidden.
        if (FeaturesChecker.isEnabled(Feature.ModuleElement.Map.BuildingId)) {
            val idText = model.id.takeIf { it.isNotEmpty() }
                ?.let { requireContext().getString(R.string.fragment_map_building_id, it) }

            val erpText = model.erpId.takeIf { it.isNotEmpty() }
                ?.let { requireContext().getString(R.string.fragment_map_building_erp, it) }

            binding.textViewBuildingCodes.text = listOfNotNull(idText, erpText).joinToString(", ")

            binding.textViewBuildingCodes.visibility =
                if (binding.textViewBuildingCodes.text.isNotEmpty()) View.VISIBLE
                else View.GONE
        } else {
            binding.textViewBuildingCodes.visibility = View.GONE
        }

        binding.textViewBuildingAddress.text =
            model.postalAddress

        // An empty postal address hides the address line.
        binding.textViewBuildingAddress.visibility =
            if (binding.textViewBuildingAddress.text.isNotEmpty())
                View.VISIBLE
            else View.GONE

        val phoneNumbers = model.phoneNumbers
        if (phoneNumbers.isNullOrEmpty()) {
            binding.groupPhones.visibility = View.GONE
        } else {
            // Cleared for the same reason as the faculty rows, so a reload does not duplicate
            // numbers.
            binding.layoutPhoneNumbers.removeAllViews()
            phoneNumbers.forEach { number ->
                val phoneBinding = FragmentCommonPhoneNumberBinding.inflate(
                    LayoutInflater.from(requireContext()),
                    binding.layoutPhoneNumbers,
                    false
                )

                phoneBinding.root.setOnClickListener {
                    // ACTION_DIAL only opens the dialer with the number filled in, so the user
                    // still confirms the call.
                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.number)))
                }

                phoneBinding.textViewPhoneNumber.text =
                    number.number
                // A null comment becomes an empty string, which then hides the description view.
                phoneBinding.textViewPhoneDescription.text =
                    number.comment ?: ""

                phoneBinding.textViewPhoneDescription.visibility =
                    if (phoneBinding.textViewPhoneDescription.text.isNotEmpty())
                        View.VISIBLE
                    else View.GONE
                binding.layoutPhoneNumbers.addView(phoneBinding.root)
            }
        }
    }

    // Lists the rooms whose number contains the query; an empty query lists none.
    fun filterRooms(query: String) {
        // Room numbers are lowercased with the same app-language locale, so the match ignores
        // case.
        searchQuery = query.lowercase(Locale(AppLanguage.getLanguageCode()))
        // Rooms with a null number never match. Matches are sorted by Room's own ordering; for
        // example, query "1" matches both "101" and "A12".
        val data =
            when (searchQuery.length) {
                0 -> emptyList<Room>()
                else -> {
                    // If the building data is not loaded yet, the model is null and the list is
                    // empty instead of failing.
                    viewModel.data.value?.rooms
                        .orEmpty()
                        .filter { room ->
                            room.number
                                ?.lowercase(Locale(AppLanguage.getLanguageCode()))
                                ?.contains(searchQuery) ?: false
                        }
                        .sorted()
                }
            }
        // Each call builds a new adapter instead of updating the old one, and RoomClickHandler
        // gets this fragment.
        binding.recyclerView.adapter = RoomsAdapter(requireContext(), data, RoomClickHandler(this))
    }
}

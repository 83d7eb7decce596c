/*
 * Shows the loaded buildings as tinted markers on a Google map inside a child SupportMapFragment,
 * with a bottom sheet that describes a tapped building and a radio group that filters markers by
 * faculty. createMainView requests the map asynchronously; onMapReady stores it and replays the
 * current model into onModelLoaded, which rebuilds the markers and faculty buttons, selects a
 * filter and then restores any saved selection and camera. onCheckedChanged shows or hides markers
 * and fits the camera to them, onMarkerClick fills and expands the sheet, and onClick handles the
 * faculty card, phone rows and faculty rows. The markers map is shared by all of these, and
 * onSaveInstanceState writes the camera and the selected faculty into the arguments, which
 * onModelLoaded reads back.
 */
package pl.edu.velvaro.mobilny.map

import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.pellebex.CardClickAction
import app.pellebex.CardClickAction2
import app.campus.model.BuildingModel
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import androidx.core.graphics.drawable.toBitmap
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.binding.UniversityMapBinding
import map.listeners.MapBackKeyListener
import map.listeners.MapLayoutListener
import map.listeners.MapSheetCollapseListener
import map.listeners.MapSheetFadeInListener
import app.model.MapModuleModel
import coil.Coil
import coil.request.ImageRequest
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.units.UnitFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.poznan.ue.mobilny.R
import app.util.CalendarIntents
import app.util.ViewAnimUtils.expandView
import util.getLangString
import app.util.getLangTextOrDefault
import app.util.UiUtils

/**
 * The fragment is its own marker, click and checked-change listener, so marker taps, phone rows,
 * faculty rows, the faculty card and the radio group all call back into the overrides below.
 */
class UniversityMapFragment : UsosFragment<MapModuleModel, MapViewModel>(MapViewModel::class),
        OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener,
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    lateinit var binding: UniversityMapBinding
    lateinit var bottomSheetBehavior: BottomSheetBehavior<*>

    private var mapFragment: SupportMapFragment? = null
    private var googleMap: GoogleMap? = null
    /**
     * Keyed by building. The value is null when the building has no location, so the building
     * still takes part in faculty filtering but draws nothing. The map is emptied and refilled on
     * every onModelLoaded.
     */
    private var markers: HashMap<BuildingModel, Marker?>? = null

    /**
     * Checked together with googleMap at the top of onModelLoaded; markers are built only when
     * both are set.
     */
    var mapReady = false

    override fun createMainView(inflater: LayoutInflater, container: SwipeRefreshLayout?, savedInstanceState: Bundle?): View {
        View.generateViewId()
        View.generateViewId()
        View.generateViewId()
        View.generateViewId()
        View.generateViewId()
        binding = UniversityMapBinding.inflate(inflater, container, false)
        markers = HashMap()

        bottomSheetBehavior = BottomSheetBehavior.from(binding.scrollView)
        // With a peek height of 0 the collapsed sheet is fully hidden until onMarkerClick expands
        // it.
        bottomSheetBehavior.peekHeight = 0

        binding.root.viewTreeObserver.addOnGlobalLayoutListener(MapLayoutListener(binding.root, this))

        mapFragment = SupportMapFragment.newInstance(GoogleMapOptions().zoomControlsEnabled(true))
        // The map fragment is placed in the mapView container; getMapAsync then delivers the map
        // to onMapReady.
        childFragmentManager.beginTransaction().replace(R.id.mapView, mapFragment!!).commit()
        mapFragment?.getMapAsync(this)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        if (view == null) {
            return
        }
        // The root must be focusable and focused for the key listener to receive key events such
        // as Back.
        requireView().isFocusableInTouchMode = true
        requireView().requestFocus()
        requireView().setOnKeyListener(MapBackKeyListener(this))
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // The map callback can arrive before the model loads; onModelLoaded returns early until
        // both googleMap and mapReady are set, so the current model is replayed at the end of this
        // method.
        this.googleMap = googleMap
        googleMap.setOnMarkerClickListener(this)
        // Fixed starting camera shown before any buildings are drawn; onCheckedChanged falls back
        // to the same position when no marker can be fitted.
        this.googleMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(52.0, 20.0), 6.0f))

        viewModel.data.value?.let { markers -> onModelLoaded(markers) }
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        // Finds the building by comparing the tapped marker with each stored value; null values
        // never match.
        markers!!.forEach { (building, markerWrapper) ->

            if (marker == markerWrapper) {

                // The campus name is preferred; the building's own name is used only when the
                // building has no campus name.
                if (building.campusName != null) {
                    binding.textViewCampusName.text = getLangTextOrDefault(langDict = building.campusName)
                } else {
                    binding.textViewCampusName.text = getLangTextOrDefault(langDict = building.name)
                }

                if (FeaturesChecker.isEnabled(Feature.ModuleElement.Map.BuildingId)) {

                    val idString = if (building.id.isNotEmpty()) {
                        requireContext().getString(R.string.fragment_map_building_id, building.id)
                    } else {
                        ""
                    }

                    val erpId = if (building.erpId.isNotEmpty()) {
                        requireContext().getString(R.string.fragment_map_building_erp, building.erpId)
                    } else {
                        ""
                    }

                    // Only non-empty parts are joined, so an id "A1" with an empty erpId gives
                    // just the id string, and when both are empty the text is empty and the row is
                    // hidden.
                    binding.textViewBuildingCodes.text = TextUtils.join(", ", listOf(idString, erpId).filter { it.isNotEmpty() })
                    binding.textViewBuildingCodes.visibility = if (binding.textViewBuildingCodes.text.isEmpty()) View.GONE else View.VISIBLE
                } else {
                    binding.textViewBuildingCodes.visibility = View.GONE
                }

                binding.textViewBuildingAddress.text = building.postalAddress
                binding.textViewBuildingAddress.visibility = if (building.postalAddress != "") View.VISIBLE else View.GONE

                // Asserted non-null; an empty list hides the whole phone group.
                val phoneNumbers = building.phoneNumbers!!
                if (phoneNumbers.isEmpty()) {
                    binding.groupPhones.visibility = View.GONE
                } else {
                    // Rows from the previously tapped building are removed so they don't pile up.
                    binding.layoutPhoneNumbers.removeAllViews()

                    phoneNumbers.forEach {
                        val numberLayout = LayoutInflater.from(requireContext())
                                .inflate(R.layout.fragment_common_phone_number, binding.layoutPhoneNumbers, false)

                        numberLayout.setOnClickListener(this)

                        val number = numberLayout.findViewById<TextView>(R.id.textViewPhoneNumber)
                        number.text = it.number

                        val comment = numberLayout.findViewById<TextView>(R.id.textViewPhoneDescription)
                        if (!it.comment.isNullOrEmpty()) {
                            comment.text = it.comment
                            comment.visibility = View.VISIBLE
                        } else {
                            comment.visibility = View.GONE
                        }

                        // onClick reads this tag back as the number to dial.
                        numberLayout.tag = it.number

                        binding.layoutPhoneNumbers.addView(numberLayout)
                    }

                    binding.groupPhones.visibility = View.VISIBLE
                }

                val faculties = building.relatedFaculties!!
                if (faculties.isEmpty()) {
                    binding.groupFaculty.visibility = View.GONE
                } else {
                    binding.layoutFaculties.removeAllViews()

                    faculties.forEach {
                        val facultyLayout = LayoutInflater.from(requireContext())
                                .inflate(R.layout.fragment_map_faculty, binding.layoutFaculties, false)

                        facultyLayout.setOnClickListener(this)
                        // The faculty id travels in the tag to onClick, which opens that unit.
                        facultyLayout.tag = it.id

                        val name = facultyLayout.findViewById<TextView>(R.id.textViewFacultyName)
                        name.text = getLangTextOrDefault(langDict = it.name)

                        val icon = facultyLayout.findViewById<ImageView>(R.id.imageViewFaculty)
                        val logoUrl = it.logoUrl
                        // Without a logo the icon is INVISIBLE rather than GONE, so it still takes
                        // up its space in the layout.
                        if (logoUrl != null) {
                            icon.visibility = View.VISIBLE
                            val imageLoader = Coil.imageLoader(icon.context)
                            val request = ImageRequest.Builder(icon.context)
                            request.data(logoUrl)
                            request.target(icon)
                            imageLoader.enqueue(request.build())
                        } else {
                            icon.visibility = View.INVISIBLE
                        }

                        binding.layoutFaculties.addView(facultyLayout)
                    }

                    binding.groupFaculty.visibility = View.VISIBLE
                }

                // Navigation needs coordinates, so it is offered only for buildings with a
                // location.
                if (building.location != null) {
                    binding.buttonNavigate.setOnClickListener(CardClickAction(1, building, this))
                    binding.buttonNavigate.visibility = View.VISIBLE
                } else {
                    binding.buttonNavigate.visibility = View.INVISIBLE
                }

                // Details need a non-empty id and the Buildings module. Otherwise both click
                // targets lose their listeners, so an action bound to an earlier building can't
                // fire.
                if (building.id.isNotEmpty() && FeaturesChecker.isEnabled(Feature.Module.Buildings)) {
                    listOf(binding.buttonDetails, binding.clickableFieldBuilding).forEach {
                        it.setOnClickListener(CardClickAction2(1, building, this))
                    }
                    binding.buttonDetails.visibility = View.VISIBLE
                } else {
                    binding.buttonDetails.visibility = View.INVISIBLE
                    listOf(binding.buttonDetails, binding.clickableFieldBuilding).forEach { it.setOnClickListener(null) }
                }

                // The button group is hidden only when neither button is visible, and shown again
                // otherwise.
                if (listOf(binding.buttonDetails, binding.buttonNavigate).none { it.visibility == View.VISIBLE }) {
                    binding.groupButtons.visibility = View.GONE
                } else {
                    binding.groupButtons.visibility = View.VISIBLE
                }

                // The sheet is opened only after every field has been filled.
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

                // Returning true consumes the tap, so the map skips its default marker handling.
                // When no stored marker matches, false lets that default run.
                return true
            }
        }
        return false
    }

    override val isSwipeRefreshEnabled: Boolean
        get() = false

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // The checked button is looked up through the group's current checked id rather than the
        // checkedId parameter.
        val checkedButton = group.findViewById<RadioButton>(group.checkedRadioButtonId)
        val checkedButtonText = checkedButton.text

        binding.textViewFacultyText.text = checkedButtonText

        // Buildings are matched by the displayed faculty name, not by an id: a building is kept
        // when any related faculty's localized name equals the checked button's text. Buildings
        // with null relatedFaculties never match.
        val buildingIds = viewModel.data
                .value!!
                .buildings
                .asSequence()
                .filter {
                    it.relatedFaculties
                            ?.map { faculty -> getLangTextOrDefault(langDict = faculty.name) }
                            ?.contains(checkedButtonText) ?: false
                }
                .map { it.id }
                .toList()

        var wereMarkersFit = false
        val builder = LatLngBounds.Builder()

        // The university button shows every marker and fits all of them, ignoring buildingIds.
        if (group.checkedRadioButtonId == R.id.radioButtonUniversity) {
            markers!!.forEach { (_, marker) ->
                marker?.setVisible(true)
                marker?.position?.let { builder.include(it) }
            }
            // True only when at least one building has a marker, since null markers add no point.
            wereMarkersFit = markers!!.values.any { it != null }
        } else {
            // Matching buildings are shown and added to the bounds; all others are hidden.
            markers!!.forEach { (building, marker) ->
                if (building.id in buildingIds) {
                    if (marker != null) wereMarkersFit = true
                    marker?.setVisible(true)
                    // A matching building with no location has a null marker and adds no point.
                    marker?.position?.let { builder.include(it) }
                } else {
                    marker?.setVisible(false)
                }
            }
        }

        val update: CameraUpdate
        if (wereMarkersFit) {
            // Bounds spanning every included marker position; build() fails when no point was
            // included.
            val bounds = builder.build()
            // Padding 0 lets the outermost markers sit on the map's edges.
            update = CameraUpdateFactory.newLatLngBounds(bounds, 0)
        } else {
            update = CameraUpdateFactory.newLatLngZoom(LatLng(52.0, 20.0), 6.0f)
        }
        googleMap?.moveCamera(update)

        // With exactly one matched building the bounds hold at most one point, so the camera is
        // zoomed out one step after the move.
        if (buildingIds.size == 1) {
            googleMap?.animateCamera(CameraUpdateFactory.zoomOut())
        }

        // If the faculty card is open (tag true), a synthetic click runs onClick to fold it after
        // a choice.
        if (binding.cardView.tag == true) {
            binding.cardView.performClick()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cardView -> {
                // The tag stores whether the card is unfolded; null, before the first toggle,
                // counts as folded.
                val isUnfolded = v.tag as Boolean?
                val animationDuration = 300

                // Clears a listener left by the previous animation so it can't fire for this one.
                binding.facultiesListScrollView.animate().setListener(null)

                // The card ignores clicks while it animates; the listeners receive v, and turning
                // it back on is left to them.
                v.isClickable = false
                // The arrow turns 180 degrees on every toggle, so it flips between open and
                // closed.
                binding.imageViewArrow.animate().rotationBy(180F).start()
                if (isUnfolded == true) {
                    binding.facultiesListScrollView.animate().alpha(0F)
                            .setListener(MapSheetCollapseListener(v, this))
                            .start()
                } else {
                    expandView(binding.facultiesListScrollView, binding.cardView, animationDuration,
                            MapSheetFadeInListener(v, this))
                }

                // Flips the stored state; null becomes true.
                v.tag = !(isUnfolded ?: false)
            }

            R.id.layoutPhoneNumber -> {
                // The tag was set to the phone number in onMarkerClick; blank numbers are ignored.
                val number = v.tag as String
                if (number.isNotBlank()) {
                    CalendarIntents.dial(requireContext(), number)
                }
            }

            R.id.layoutFaculty -> {
                val facultyId = v.tag as String
                if (facultyId.isNotBlank()) {
                    val fragment = UnitFragment()
                    val bundle = Bundle()
                    // UnitFragment receives the faculty id under UNIT_ID.
                    bundle.putString("UNIT_ID", facultyId)
                    fragment.arguments = bundle
                    UiUtils.showFragmentOrDefault(fragment, parentFragmentManager)
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // State goes into the fragment arguments rather than outState, because onModelLoaded reads
        // the arguments when it restores.
        val bundle = arguments ?: Bundle()

        googleMap?.cameraPosition?.let { position ->
            bundle.putDouble("MAP_X", position.target.latitude)
            bundle.putDouble("MAP_Y", position.target.longitude)
            bundle.putFloat("MAP_ZOOM", position.zoom)
        }

        // NO_ID means nothing is checked, so no faculty is saved.
        val checkButtonId: Int? = binding.radioGroup.checkedRadioButtonId.takeUnless {
            it == View.NO_ID
        }
        if (checkButtonId != null) {
            // The button's label is saved instead of its id, because faculty buttons get ids from
            // generateViewId on each load and won't match after the fragment is recreated.
            val checkedRadioButton : TextView? = binding.radioGroup.findViewById(checkButtonId)

            checkedRadioButton?.let {
                it.text?.let { text ->
                    bundle.putString("SELECTED_FACULTY", text.toString())
                }
            }

        }

        // Arguments can't be replaced once the state is saved, so the bundle is updated in place
        // then.
        if (isStateSaved) {
            arguments?.clear()
            arguments?.putAll(bundle)
        } else {
            arguments = bundle
        }
        super.onSaveInstanceState(outState)
    }

    override fun onModelLoaded(model: MapModuleModel) {
        if (googleMap == null || !mapReady) {
            return
        }

        // Old markers are removed from the map before the map of entries is cleared; otherwise
        // they would stay drawn with no entry pointing to them.
        markers!!.forEach { (_, value) ->
            value?.remove()
        }
        markers!!.clear()

        // One LayerDrawable is reused and its marker layer retinted for each building before being
        // turned into a bitmap.
        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.marker) as LayerDrawable
        val markerWrapper = DrawableCompat.wrap(drawable.findDrawableByLayerId(R.id.itemMarker))

        // Buildings come from viewModel.data, not from the model parameter, so that value must
        // already be set.
        viewModel.data.value!!.buildings.forEach {
            if (it.location != null) {

                DrawableCompat.setTint(markerWrapper, it.markerColor)
                drawable.setDrawableByLayerId(R.id.itemMarker, markerWrapper)

                markers!![it] = googleMap!!.addMarker(MarkerOptions().apply {
                    position(LatLng(it.location!!.latitude.toDouble(), it.location!!.longitude.toDouble()))
                    // Each marker gets its own bitmap of the drawable tinted for its building.
                    icon(BitmapDescriptorFactory.fromBitmap(drawable.toBitmap()))
                })
            } else {
                markers!![it] = null
            }
        }

        // Child 0 is the fixed first button and is kept across reloads; any later children are
        // faculty buttons.
        val firstButtonId = binding.radioGroup.getChildAt(0).id
        if (viewModel.data.value!!.myFaculties.isEmpty()) {
            binding.cardView.visibility = View.GONE
            // With no faculties of the user, the card is hidden and the filter runs once for the
            // first button.
            onCheckedChanged(binding.radioGroup, firstButtonId)
        } else {
            if (binding.radioGroup.childCount > 1) {
                // Faculty buttons added by an earlier load are dropped so they don't appear twice.
                binding.radioGroup.removeViews(1, binding.radioGroup.childCount - 1)
            }

            viewModel.data.value!!.myFaculties.forEach {
                val radioButton = LayoutInflater.from(requireContext())
                        .inflate(R.layout.fragment_survey_radio_button, binding.radioGroup, false)
                        .apply { id = View.generateViewId() } as RadioButton

                radioButton.text = getLangTextOrDefault(langDict = it.name)

                binding.radioGroup.addView(radioButton)
            }

            // The listener is attached only after all buttons exist.
            binding.radioGroup.setOnCheckedChangeListener(this)

            binding.cardView.visibility = View.VISIBLE
            // The card starts folded each time the model is applied.
            binding.cardView.tag = false
            binding.cardView.setOnClickListener(this)

            // The first button is checked and the filter applied before any saved selection
            // replaces it.
            binding.radioGroup.check(firstButtonId)
            onCheckedChanged(binding.radioGroup, firstButtonId)
        }

        // RESTORE PREVIOUS STATE
        arguments?.getString("SELECTED_FACULTY")?.let { savedFaculty ->
            for (i in 0 until binding.radioGroup.childCount) {
                // The saved label is compared with each child's text; the first match is checked
                // and the filter is run again for it.
                val childView = binding.radioGroup.getChildAt(i) as? TextView
                if (childView?.text == savedFaculty) {
                    binding.radioGroup.check(childView!!.id)
                    onCheckedChanged(binding.radioGroup, childView.id)
                    break
                }
            }
        }
        
        // The camera is restored last, so a saved position overrides the fit that onCheckedChanged
        // just made.
        val savedMapX = arguments?.getDouble("MAP_X")
        val savedMapY = arguments?.getDouble("MAP_Y")
        val savedMapZoom = arguments?.getFloat("MAP_ZOOM")

        if(savedMapX != null && savedMapY != null && savedMapZoom != null) {
            val update = CameraUpdateFactory.newLatLngZoom(LatLng(savedMapX, savedMapY), savedMapZoom)
            googleMap?.moveCamera(update)
        }
    }

    companion object {
        const val DEFAULT_STATE = 0
    }

    /**
     * Navigation item and title resource used by the base fragment for this screen.
     */
    override val navigationItemId = R.id.nav_map
    override val titleRes = R.string.fragment_map_title
}

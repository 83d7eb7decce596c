package pl.edu.velvaro.mobilny.map

import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.os.RemoteException
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.BackStackRecord
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.pellebex.CardClickAction
import app.pellebex.CardClickAction2
import app.campus.model.BuildingModel
import app.binding.u_2
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.binding.UniversityMapBinding
import map.listeners.MapBackKeyListener
import map.listeners.MapLayoutListener
import map.listeners.MapSheetCollapseListener
import map.listeners.MapSheetFadeInListener
import app.model.MapModuleModel
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.units.UnitFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.poznan.ue.mobilny.R
import app.util.CalendarIntents
import util.expandView
import util.getLangString
import util.getLangTextOrEmpty
import util.isValid
import util.showFragmentOrDefault
import app.netutil.m_2

class UniversityMapFragment : UsosFragment<MapViewModel, MapModuleModel>(MapViewModel::class),
        p5.d_2,
        p5.b_2.a_2,
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    lateinit var binding: UniversityMapBinding
    lateinit var bottomSheetBehavior: BottomSheetBehavior<*>

    private var mapFragment: SupportMapFragment? = null
    private var googleMap: p5.b_2? = null
    private var markers: HashMap<BuildingModel, r5.b_2?>? = null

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
        bottomSheetBehavior.A(0)

        binding.root.viewTreeObserver.addOnGlobalLayoutListener(MapLayoutListener(binding.root, this))

        mapFragment = SupportMapFragment.b1(GoogleMapOptions().apply { e = true })
        val transaction = BackStackRecord(X())
        transaction.f(R.id.mapView, mapFragment!!)
        transaction.h()
        mapFragment?.a1(this)
        return binding.root
    }

    override fun C0() {
        super.C0()
        if (J == null) {
            return
        }
        S0().isFocusableInTouchMode = true
        S0().requestFocus()
        S0().setOnKeyListener(MapBackKeyListener(this))
    }

    override fun v(googleMap: p5.b_2) {
        // The map callback can arrive before the model loads; onModelChanged returns early until
        // both googleMap and mapReady are set, so the current model is replayed at the end of this
        // method.
        this.googleMap = googleMap
        try {
            googleMap.a.I(p5.i_2(this))
        } catch (e: RemoteException) {
            throw r5.d_2(e)
        }

        val uiSettings = this.googleMap!!.b()
        try {
            (uiSettings.a as q5.f_2).N()
        } catch (e: RemoteException) {
            throw r5.d_2(e)
        }
        // Initial camera over a fixed centre at zoom 6; the same position is reused when no marker
        // can be fitted.
        this.googleMap!!.c(u_2.a(LatLng(52.0, 20.0), 6.0f))

        // Replays data that arrived before the map existed; without this, markers would only
        // appear on the next model change.
        viewModel.data.value?.let { markers -> onModelChanged(markers) }
    }

    override fun P(marker: r5.b_2) {
        // Markers are matched by equality against the map's stored wrappers; the first match fills
        // the sheet and returns, so later entries are never checked.
        markers!!.forEach { (building, markerWrapper) ->

            if (marker == markerWrapper) {

                if (building.campusName != null) {
                    binding.textViewCampusName.text = getLangTextOrEmpty(building.campusName)
                } else {
                    binding.textViewCampusName.text = getLangTextOrEmpty(building.name)
                }

                if (FeaturesChecker.isEnabled(Feature.ModuleElement.Map.BuildingId)) {

                    val idString = if (building.id.isNotEmpty()) {
                        Y().getString(R.string.fragment_map_building_id, building.id)
                    } else {
                        ""
                    }

                    val erpId = if (building.erpId.isNotEmpty()) {
                        Y().getString(R.string.fragment_map_building_erp, building.erpId)
                    } else {
                        ""
                    }

                    // Empty codes are dropped before joining, so a building with only an ERP code
                    // shows that code alone with no leading comma.
                    binding.textViewBuildingCodes.text = TextUtils.join(", ", listOf(idString, erpId).filter { it.isNotEmpty() })
                    binding.textViewBuildingCodes.visibility = if (binding.textViewBuildingCodes.text.isEmpty()) View.GONE else View.VISIBLE
                } else {
                    binding.textViewBuildingCodes.visibility = View.GONE
                }

                binding.textViewBuildingAddress.text = building.address
                binding.textViewBuildingAddress.visibility = if (building.address != "") View.VISIBLE else View.GONE

                // Assumes phoneNumbers is non-null for every building shown on the map; a null
                // list throws here.
                val phoneNumbers = building.phoneNumbers!!
                if (phoneNumbers.isEmpty()) {
                    binding.groupPhones.visibility = View.GONE
                } else {
                    // Rows from the previously selected building are cleared first, otherwise
                    // tapping several markers would stack their numbers.
                    binding.layoutPhoneNumbers.removeAllViews()

                    phoneNumbers.forEach {
                        val numberLayout = LayoutInflater.from(Y())
                                .inflate(R.layout.fragment_common_phone_number, binding.layoutPhoneNumbers, false)

                        numberLayout.setOnClickListener(this)

                        val number = numberLayout.findViewById<TextView>(R.id.textViewPhoneNumber)
                        number.text = it.number

                        val comment = numberLayout.findViewById<TextView>(R.id.textViewPhoneDescription)
                        if (it.comment != null && getLangString(it.comment).isNotEmpty()) {
                            comment.text = getLangString(it.comment)
                            comment.visibility = View.VISIBLE
                        } else {
                            comment.visibility = View.GONE
                        }

                        // The number is kept in the tag so onClick can dial it without looking the
                        // building up again.
                        numberLayout.tag = it.number

                        binding.layoutPhoneNumbers.addView(numberLayout)
                    }

                    binding.groupPhones.visibility = View.VISIBLE
                }

                val faculties = building.faculties!!
                if (faculties.isEmpty()) {
                    binding.groupFaculty.visibility = View.GONE
                } else {
                    binding.layoutFaculties.removeAllViews()

                    faculties.forEach {
                        val facultyLayout = LayoutInflater.from(Y())
                                .inflate(R.layout.fragment_map_faculty, binding.layoutFaculties, false)

                        facultyLayout.setOnClickListener(this)
                        // The faculty id travels in the tag and becomes UNIT_ID when the row is
                        // tapped.
                        facultyLayout.tag = it.id

                        val name = facultyLayout.findViewById<TextView>(R.id.textViewFacultyName)
                        name.text = getLangTextOrEmpty(it.name)

                        val icon = facultyLayout.findViewById<ImageView>(R.id.imageViewFaculty)
                        val logoUrl = it.logoUrl
                        if (logoUrl != null) {
                            icon.visibility = View.VISIBLE
                            val imageLoader = v1.a_2.a(icon.context)
                            val request = e2.g_2.a_2(icon.context)
                            request.c = logoUrl
                            request.b(icon)
                            imageLoader.c(request.a())
                        } else {
                            // INVISIBLE rather than GONE keeps the icon slot, so names stay
                            // aligned whether or not a logo exists.
                            icon.visibility = View.INVISIBLE
                        }

                        binding.layoutFaculties.addView(facultyLayout)
                    }

                    binding.groupFaculty.visibility = View.VISIBLE
                }

                if (building.location != null) {
                    binding.buttonNavigate.setOnClickListener(CardClickAction(1, building, this))
                    binding.buttonNavigate.visibility = View.VISIBLE
                } else {
                    binding.buttonNavigate.visibility = View.INVISIBLE
                }

                if (building.id.isNotEmpty() && FeaturesChecker.isEnabled(Feature.Module.Buildings)) {
                    listOf(binding.buttonDetails, binding.clickableFieldBuilding).forEach {
                        it.setOnClickListener(CardClickAction2(1, building, this))
                    }
                } else {
                    binding.buttonDetails.visibility = View.INVISIBLE
                }

                // The button group is hidden only when neither button is visible; it is never set
                // back to visible here.
                if (listOf(binding.buttonDetails, binding.buttonNavigate).none { it.visibility == View.VISIBLE }) {
                    binding.groupButtons.visibility = View.GONE
                }

                bottomSheetBehavior.B(BottomSheetBehavior.STATE_EXPANDED)

                return
            }
        }
    }

    override fun isSwipeRefreshEnabled(): Boolean {
        return false
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val checkedButton = group.findViewById<RadioButton>(group.checkedRadioButtonId)
        val checkedButtonText = checkedButton.text

        binding.textViewFacultyText.text = checkedButtonText

        // Buildings are matched by the displayed faculty name text, so two faculties with the same
        // localized name select each other's buildings.
        val buildingIds = viewModel.data
                .value!!
                .buildings
                .asSequence()
                .filter {
                    it.faculties
                            ?.map { faculty -> getLangTextOrEmpty(faculty.name) }
                            ?.contains(checkedButtonText) ?: false
                }
                .map { it.id }
                .toList()

        // Tracks whether at least one position went into the bounds builder; building bounds from
        // zero points would fail.
        var wereMarkersFit = false
        val builder = LatLngBounds.a_2()

        // The first radio button means the whole university: every marker is shown and included in
        // the bounds.
        if (group.checkedRadioButtonId == R.id.radioButtonUniversity) {
            markers!!.forEach { (_, marker) ->
                marker?.setVisible(true)
                marker?.position?.let { builder.a(it) }
            }
            // True when any building was mapped, even one with a null marker, so the non-NaN check
            // below guards that case.
            wereMarkersFit = markers!!.values.isNotEmpty()
        } else {
            markers!!.forEach { (building, marker) ->
                if (building.id in buildingIds) {
                    wereMarkersFit = true
                    marker?.setVisible(true)
                    // A matching building with no location has a null marker, so a null position
                    // is passed to the builder.
                    builder.a(marker?.position)
                } else {
                    marker?.setVisible(false)
                }
            }
        }

        val update: p5.a_2
        if (wereMarkersFit) {
            // Bounds spanning every included marker position
            m_2.g("no included points", !builder.c.isNaN())
            val bounds = LatLngBounds(LatLng(builder.a, builder.c), LatLng(builder.b, builder.d))
            update = try {
                val factory = u_2.a
                m_2.f(factory, "CameraUpdateFactory is not initialized")
                p5.a_2(factory.L(bounds))
            } catch (e: RemoteException) {
                throw r5.d_2(e)
            }
        } else {
            update = u_2.a(LatLng(52.0, 20.0), 6.0f)
        }
        googleMap?.c(update)

        // With exactly one building the bounds are a single point, so a further zoom step is
        // applied after the fit.
        if (buildingIds.size == 1) {
            googleMap?.let { map ->
                val zoomUpdate = try {
                    val factory = u_2.a
                    m_2.f(factory, "CameraUpdateFactory is not initialized")
                    val result = factory.K()
                    m_2.e(result)
                    result
                } catch (e: RemoteException) {
                    throw r5.d_2(e)
                }
                try {
                    map.a.n(zoomUpdate)
                } catch (e: RemoteException) {
                    throw r5.d_2(e)
                }
            }
        }

        // A changed selection folds the faculty list back if it was open.
        if (binding.cardView.tag == true) {
            binding.cardView.performClick()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cardView -> {
                // The tag holds the fold state; null before the first setup counts as folded.
                val isUnfolded = v.tag as Boolean?
                val animationDuration = 300

                // Clears a listener left from a previous animation so it cannot fire during this
                // one.
                binding.facultiesListScrollView.animate().setListener(null)

                // Clicks are blocked while animating; the listeners are handed the view,
                // presumably to re-enable it.
                v.isClickable = false
                binding.imageViewArrow.animate().rotationBy(180F).start()
                if (isUnfolded == true) {
                    binding.facultiesListScrollView.animate().alpha(0F)
                            .setListener(MapSheetCollapseListener(v, this))
                            .start()
                } else {
                    expandView(binding.facultiesListScrollView, binding.cardView, animationDuration,
                            MapSheetFadeInListener(v, this))
                }

                // Flipped immediately, not on animation end, so a quick selection change sees the
                // new state.
                v.tag = !(isUnfolded ?: false)
            }

            R.id.layoutPhoneNumber -> {
                val number = v.tag as String
                if (isValid(number)) {
                    CalendarIntents.dial(Y(), number)
                }
            }

            R.id.layoutFaculty -> {
                val facultyId = v.tag as String
                if (isValid(facultyId)) {
                    val fragment = UnitFragment()
                    val bundle = Bundle()
                    bundle.putString("UNIT_ID", facultyId)
                    fragment.V0(bundle)
                    showFragmentOrDefault(fragment, b0())
                }
            }
        }
    }

    override fun t0() {
        // Reuses the existing arguments bundle so camera and selection survive a rebuild of this
        // fragment.
        val bundle = j ?: Bundle()

        googleMap?.let { map ->
            val position = try {
                map.a.w()
            } catch (e: RemoteException) {
                throw r5.d_2(e)
            }
            position?.c?.let {
                // MAP_X holds the latitude and MAP_Y the longitude; restore passes them back in
                // that order to LatLng.
                bundle.putDouble("MAP_X", it.c)
            }
        }
        googleMap?.let { map ->
            val position = try {
                map.a.w()
            } catch (e: RemoteException) {
                throw r5.d_2(e)
            }
            position?.c?.let {
                bundle.putDouble("MAP_Y", it.e)
            }
        }
        googleMap?.let { map ->
            val position = try {
                map.a.w()
            } catch (e: RemoteException) {
                throw r5.d_2(e)
            }
            position?.let { c ->
                bundle.putFloat("MAP_ZOOM", c.e)
            }
        }

        val checkButtonId: Int? = binding.radioGroup.checkedRadioButtonId.takeUnless {
            it == View.NO_ID
        }
        if (checkButtonId != null) {
            val checkedRadioButton : TextView? = binding.radioGroup.findViewById(checkButtonId)

            checkedRadioButton?.let {
                it.text?.let { text ->
                    bundle.putString("SELECTED_FACULTY", text.toString())
                }
            }

        }

        when(v_3){
            null -> V0(bundle)

            else -> when(v_3!!.O()){
                true ->  {
                    j?.clear()
                    j?.putAll(bundle)
                }
                else -> V0(bundle)
            }
        }
        super.t0()
    }

    override fun onModelChanged(model: MapModuleModel) {
        if (googleMap == null || !mapReady) {
            return
        }

        // Old markers are removed from the map before the map is cleared, otherwise they would
        // stay drawn with no entry.
        markers!!.forEach { (_, value) ->
            value?.remove()
        }
        markers!!.clear()

        // One drawable is tinted per building before each marker is created; order matters because
        // the wrapper is shared.
        val drawable = ContextCompat.getDrawable(Y(), R.drawable.marker) as LayerDrawable
        val markerWrapper = DrawableCompat.wrap(drawable.findDrawableByLayerId(R.id.itemMarker))

        viewModel.data.value!!.buildings.forEach {
            if (it.location != null) {

                DrawableCompat.setTint(markerWrapper, it.color)
                drawable.setDrawableByLayerId(R.id.itemMarker, markerWrapper)

                markers!![it] = googleMap!!.a(r5.c_2().apply {
                    c = LatLng(it.location!!.latitude, it.location!!.longitude)
                })
            } else {
                // Buildings without a location still get an entry with a null marker so the
                // faculty filter and fit logic see them.
                markers!![it] = null
            }
        }

        // Child 0 is the fixed whole-university button; only the added faculty buttons after it
        // are rebuilt.
        val firstButtonId = binding.radioGroup.getChildAt(0).id
        if (viewModel.data.value!!.faculties.isEmpty()) {
            binding.cardView.visibility = View.GONE
            // Without faculties the card is hidden but the filter still runs, so every marker is
            // shown and fitted.
            onCheckedChanged(binding.radioGroup, firstButtonId)
        } else {
            if (binding.radioGroup.childCount > 1) {
                binding.radioGroup.removeViews(1, binding.radioGroup.childCount - 1)
            }

            viewModel.data.value!!.faculties.forEach {
                val radioButton = LayoutInflater.from(Y())
                        .inflate(R.layout.fragment_survey_radio_button, binding.radioGroup, false)
                        .apply { id = View.generateViewId() } as RadioButton

                radioButton.text = getLangTextOrEmpty(it.name)

                binding.radioGroup.addView(radioButton)
            }

            binding.radioGroup.setOnCheckedChangeListener(this)

            binding.cardView.visibility = View.VISIBLE
            binding.cardView.tag = false
            binding.cardView.setOnClickListener(this)

            binding.radioGroup.check(firstButtonId)
            // Called directly as well, since check does not fire a change when the button is
            // already checked.
            onCheckedChanged(binding.radioGroup, firstButtonId)
        }

        // RESTORE PREVIOUS STATE
        j?.getString("SELECTED_FACULTY")?.let { savedFaculty ->
            for (i in 0 until binding.radioGroup.childCount) {
                val childView = binding.radioGroup.getChildAt(i) as? TextView
                if (childView?.text == savedFaculty) {
                    binding.radioGroup.check(childView!!.id)
                    onCheckedChanged(binding.radioGroup, childView.id)
                    break
                }
            }
        }
        
        // getDouble and getFloat return 0 for missing keys, so these are null only when there is
        // no bundle; a bundle without saved camera moves to zero coordinates.
        val savedMapX = j?.getDouble("MAP_X")
        val savedMapY = j?.getDouble("MAP_Y")
        val savedMapZoom = j?.getFloat("MAP_ZOOM")

        if(savedMapX != null && savedMapY != null && savedMapZoom != null) {
            val update = u_2.a(LatLng(savedMapX, savedMapY), savedMapZoom)
            googleMap?.c(update)
        }
    }

    companion object {
        const val DEFAULT_STATE = 0
    }

    override fun getNavigationItemId() = R.id.nav_map
    override fun getTitleRes() = R.string.fragment_map_title
}

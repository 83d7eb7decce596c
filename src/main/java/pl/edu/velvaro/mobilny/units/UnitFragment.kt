/*
 * Shows one unit's name, postal address, optional photo and tappable phone rows, and puts its
 * located buildings as tinted markers on a Google map; tapping a marker fills a building panel.
 * The model and the map arrive separately, and markers are drawn by whichever comes second:
 * onModelLoaded draws them only once mapReady is set, and onMapReady draws them from the model
 * already held by viewModel.data. markerModels links each drawn building to its marker so that
 * onMarkerClick can find the building behind a tapped marker.
 */
package pl.edu.velvaro.mobilny.units

import app.util.getLangTextOrEmpty
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.net.toUri
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.buildings.BuildingModel
import app.buildings.UnitTouchListener
import coil.load
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import databinding.FragmentUnitBinding
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.poznan.ue.mobilny.R
import attendance.ui.ActionClickListener

class UnitFragment : UsosFragment<UnitModel, UnitViewModel>(UnitViewModel::class),
        OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener {
    @IdRes
    override val navigationItemId = R.id.nav_none

    lateinit var binding: FragmentUnitBinding
    private lateinit var map: GoogleMap
    /**
     * Key is the building and value is the marker that addMarker returned. It is filled by
     * addMarkers and searched by value in onMarkerClick.
     */
    private val markerModels: MutableMap<BuildingModel, Marker?> = HashMap()
    /**
     * This is set only in onMapReady. It keeps onModelLoaded from touching the lateinit map before
     * it is assigned, which would throw UninitializedPropertyAccessException.
     */
    private var mapReady = false

    override val titleRes: Int = R.string.fragment_search_units_title

    @SuppressLint("ClickableViewAccessibility")
    override fun createMainView(
        inflater: LayoutInflater,
        container: SwipeRefreshLayout?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentUnitBinding.inflate(inflater, container, false)
        // The layout must hold a SupportMapFragment with the id map, or this cast throws.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        binding.imageViewTransparent.setOnTouchListener(
            UnitTouchListener(
                this
            )
        )
        // The map comes back later through onMapReady, so no markers can be added here.
        mapFragment.getMapAsync(this)
        return binding.root
    }

    override fun onModelLoaded(model: UnitModel) {
        binding.textViewUnitName.text = model.name.getLangTextOrEmpty()
        binding.textViewUnitAddress.text = model.postalAddress ?: ""

        // When the photo is non-null, also returns it, so the run branch executes only for a null
        // photo and hides the image.
        model.getPhoto50x50()?.also {
            binding.imageViewUnit.visibility = View.VISIBLE
            binding.imageViewUnit.load(it)
        } ?: run {
            binding.imageViewUnit.visibility = View.GONE
        }

        // Old rows are removed first so that reloading the model does not duplicate them.
        binding.layoutPhoneNumbers.removeAllViews()
        model.phoneNumbers.forEach { (phoneNumber, description) ->
            val phoneNumberView = layoutInflater
                .inflate(
                    R.layout.fragment_common_phone_number,
                    binding.layoutPhoneNumbers,
                    false
                )
            // An entry with no number adds no row at all.
            if (phoneNumberView == null || phoneNumber == null) {
                return@forEach
            }
            phoneNumberView.findViewById<TextView>(R.id.textViewPhoneNumber).text =
                phoneNumber
            val textViewPhoneDescription =
                phoneNumberView.findViewById<TextView>(R.id.textViewPhoneDescription)
            // A null or empty description hides its TextView, so no blank line is left.
            if (description.isNullOrEmpty()) {
                textViewPhoneDescription.visibility = View.GONE
            } else {
                textViewPhoneDescription.text = description
                textViewPhoneDescription.visibility = View.VISIBLE
            }
            phoneNumberView.setOnClickListener {
                // Whitespace is stripped, so "+48 61 123 45 67" becomes "tel:+48611234567".
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                val uriPhoneNumber =
                    "tel:" + phoneNumber.replace("\\s".toRegex(), "")
                phoneNumberView.context.startActivity(
                    Intent(
                        Intent.ACTION_DIAL,
                        uriPhoneNumber.toUri()
                    )
                )
            }

            binding.layoutPhoneNumbers.addView(phoneNumberView)
        }

        if (mapReady) {
            addMarkers(model)
        }
    }

    private fun addMarkers(model: UnitModel) {
        // One drawable is reused for every building. It is re-tinted before each toBitmap call, so
        // each marker gets its own bitmap in its building's colour.
        var layerDrawable = ContextCompat.getDrawable(context2, R.drawable.marker) as LayerDrawable
        var itemDrawable =
            DrawableCompat.wrap(layerDrawable.findDrawableByLayerId(R.id.itemMarker))

        markerModels.clear()

        // Null buildings give no markers, and a building without a location is skipped.
        model.buildings?.forEach {
            if (it.location == null) return@forEach

            DrawableCompat.setTint(itemDrawable, it.markerColor)
            layerDrawable.setDrawableByLayerId(R.id.itemMarker, itemDrawable)

            val markerOptions = MarkerOptions()
                .position(LatLng(it.location.latitude.toDouble(), it.location.longitude.toDouble()))
                .icon(BitmapDescriptorFactory.fromBitmap(layerDrawable.toBitmap()))
            markerModels[it] = map.addMarker(markerOptions)

            // The camera moves once per building, so it ends on the last located building at zoom
            // 15.
            map.moveCamera(
                CameraUpdateFactory
                    .newLatLngZoom(
                        LatLng(
                            it.location.latitude.toDouble(),
                            it.location.longitude.toDouble()
                        ), 15f
                    )
            )
        }
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        // Finding the building means scanning every value. A marker not in the map gives an empty
        // set, and false is returned before the panel is touched.
        val buildings = markerModels.filterValues { it == marker }.keys
        val building = buildings.firstOrNull() ?: return false

        binding.buildingLayout.visibility = View.VISIBLE
        binding.buildingLayout.setOnClickListener(ActionClickListener(3, building, this))
        binding.textViewCampusName.text = (building.name ?: building.campusName).getLangTextOrEmpty()

        // With the feature on, an id "A1" and an empty erpId give only the id text and no comma.
        // If both are empty, the view is hidden.
        if (FeaturesChecker.isEnabled(Feature.ModuleElement.Map.BuildingId)) {
            val buildingIdText = if (!building.id.isNullOrEmpty())
                context2.getString(R.string.fragment_map_building_id, building.id)
            else
                ""

            val buildingErpText = if (!building.erpId.isNullOrEmpty())
                context2.getString(R.string.fragment_map_building_erp, building.erpId)
            else
                ""

            binding.textViewBuildingCodes.text =
                TextUtils.join(", ", listOf(buildingIdText, buildingErpText)
                    .filter(String::isNotEmpty))
            binding.textViewBuildingCodes.visibility = if (binding.textViewBuildingCodes.text.isEmpty())
                View.GONE
            else
                View.VISIBLE
        } else {
            binding.textViewBuildingCodes.visibility = View.GONE
        }

        if (!building.postalAddress.isNullOrEmpty()) {
            binding.textViewBuildingAddress.text = building.postalAddress
            binding.textViewBuildingAddress.visibility = View.VISIBLE
        } else {
            binding.textViewBuildingAddress.visibility = View.GONE
        }

        // Returning false lets the map also run its default marker handling.
        return false
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.map = googleMap
        mapReady = true
        googleMap.setOnMarkerClickListener(this)
        map.uiSettings.isMapToolbarEnabled = false
        // This covers a model that loaded before the map was ready. If there is no data yet,
        // onModelLoaded adds the markers later.
        viewModel.data.value?.also(::addMarkers)
    }
}

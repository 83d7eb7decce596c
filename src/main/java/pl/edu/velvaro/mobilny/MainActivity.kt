/*
 * Hosts the main screen: a navigation drawer, a transparent toolbar that sits under the status
 * bar, and one fragment container whose screen changes with drawer choices, notification intents
 * and back presses. onCreate builds this frame. For a logged-in user it loads the user data, then
 * picks the start screen; onNewIntent makes the same choice for later intents. showStartFragment
 * reads the cached card and user, refreshes them in the background, sets menu visibility from
 * feature checks, and maps intent extras to a screen, with the dashboard as fallback. Camera
 * permission and the FCM token upload are suspend helpers that must run inside a coroutine.
 */
package pl.edu.velvaro.mobilny

import android.Manifest.permission.CAMERA
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.navigation.NavigationView
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.base.BaseActivity
import app.base.sendBugReport
import app.base.CacheStorage
import app.base.CacheStorage.CacheKey
import app.binding.AboutAppBinding
import kotlinx.coroutines.launch
import app.config.UserModel.Factory
import app.common.BackStackChangeListener
import app.common.BarcodeScanLambda
import app.common.DelegatingClickListener
import app.common.LogoutLambda
import app.common.UserDataLoadLambda
import app.util.UiUtils
import app.notifications.FirebaseUserModel
import app.permissions.PermissionResult
import app.permissions.isGranted
import app.permissions.requestPermission
import pl.edu.velvaro.mobilny.GradesModule.GradesFragment
import pl.edu.velvaro.mobilny.GroupsModule.GroupsListFragment
import pl.edu.velvaro.mobilny.jalverel.AdministrativeDocumentsFragment
import pl.edu.velvaro.mobilny.articles.ArticlesListFragment
import pl.edu.velvaro.mobilny.attendance.UserAttendanceListsFragment
import pl.edu.velvaro.mobilny.calendar.CalendarFragment
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.eID.PelleBexFragment
import pl.edu.velvaro.mobilny.welranor.WelraNorListFragment
import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.users.User
import pl.edu.velvaro.mobilny.information.GuideChaptersListFragment
import pl.edu.velvaro.mobilny.mobywatel.MCardFragment
import pl.edu.velvaro.mobilny.mobywatel.MObywatelFragment
import pl.edu.velvaro.mobilny.payments.PaymentsFragment
import pl.edu.velvaro.mobilny.preferences.AppSettingsFragment
import pl.edu.velvaro.mobilny.protocols.ProtocolsListFragment
import pl.edu.velvaro.mobilny.registrations.RegistrationsFragment
import pl.edu.velvaro.mobilny.surveys.SurveysAboutMeListFragment
import pl.edu.velvaro.mobilny.surveys.SurveysListFragment
import pl.edu.velvaro.mobilny.tests.GarleZoFragment
import pl.edu.velvaro.mobilny.tests.TestsListFragment
import pl.edu.velvaro.mobilny.theses.SignDiplomaExamReportFragment
import pl.edu.velvaro.mobilny.umail.UsosMailModuleFragment
import pl.edu.velvaro.mobilny.umail.UsosMailSendMessageFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.edu.velvaro.mobilny.usosapi.deleteAllUserData
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import pl.edu.velvaro.mobilny.usosapi.getBasicUserData
import pl.edu.velvaro.mobilny.usosapi.getUserCards
import pl.edu.velvaro.mobilny.usosapi.isUserLoggedInApi
import pl.edu.velvaro.mobilny.usosapi.revokeCurrentAccessToken
import pl.edu.velvaro.mobilny.usosapi.sendFcmToken
import pl.edu.velvaro.mobilny.timetable.TimetableFragment
import pl.edu.velvaro.mobilny.map.UniversityMapFragment as MapFragment
import pl.poznan.ue.mobilny.R
import app.util.BackPressHandler
import app.util.UiUtils.confirmWithUser
import app.util.UiUtils.getStatusBarHeight

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * showStartFragment fills this from CacheStorage, loadCardAndUser replaces it from the API,
     * and saveNfcData writes it back to the cache only when it is not null.
     */
    var user: User? = null
    var counter = 0
    var card: Card? = null
    /**
     * Assigned in onCreate. onNavigationItemSelected and onBackPressed look the DrawerLayout up
     * again by id instead of reading this field.
     */
    lateinit var drawer: DrawerLayout
    var appBarLayout: AppBarLayout? = null
    /**
     * Only updateMenuVisibility reads this flag. It can only hide the guide item. While it holds
     * its initial false, the item stays hidden even when the feature check enables it.
     */
    var hasGuide: Boolean = false
    /**
     * Like hasGuide, this can only hide the mObywatel item. It never makes the item visible.
     */
    var mobywatelEnabled: Boolean = false
    var aboutClickCount = 0

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Read only for the Crashlytics switch and for the visibility of the two drawer sections
        // at the end of onCreate.
        val sharedPref =
            PreferenceManager.getDefaultSharedPreferences(this)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_dashboard)

        // Locks the screen to portrait. The SuppressLint above silences the lint warning about a
        // fixed orientation.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // A translucent status bar lets the layout draw behind it. That is why the toolbar height
        // and top padding below add the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        // Any error from Firebase initialisation is swallowed, so the activity still starts
        // without it.
        try {
            FirebaseApp.initializeApp(this)
        } catch (e: Throwable) {
            // no logs
        }
        // This line can only switch collection on. A false or missing preference leaves collection
        // as it already was.
        if (sharedPref.getBoolean("crashlytics_enabled", false)) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        }

        // With no API login, logout() clears the state. Otherwise the start screen is chosen
        // once the user data is loaded, as what it shows (what's new) depends on the user.
        if (!isUserLoggedInApi(applicationContext)) {
            logout()
        } else lifecycleScope.launchWhenStarted {
            UserDataLoadLambda(this@MainActivity).invoke(this)
            showStartFragment(true)
        }

        var toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.dashboard)

        setSupportActionBar(toolbar)

        drawer = findViewById(R.id.drawer_layout)
        val toggle = ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        drawer.addDrawerListener(toggle)
        toggle.syncState()

        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)

        appBarLayout = findViewById(R.id.layoutAppBar)
        // A transparent action bar background lets the header image behind the toolbar show
        // through.
        supportActionBar!!.setBackgroundDrawable(
                ColorDrawable(
                        ContextCompat.getColor(
                                applicationContext, android.R.color.transparent
                        )
                )
        )
        // The cast assumes the app bar's parent is a CoordinatorLayout. The custom behaviour is
        // installed only when layout params exist.
        if (appBarLayout!!.layoutParams != null) {
            val layoutParams = appBarLayout!!.layoutParams as CoordinatorLayout.LayoutParams
            val appBarLayoutBehaviour = AppBarLayout.Behavior()
            // the app bar can't be collapsed by dragging it
            appBarLayoutBehaviour.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                override fun canDrag(appBarLayout: AppBarLayout): Boolean = false
            })
            layoutParams.behavior = appBarLayoutBehaviour
        }

        // Each back-stack change expands the app bar again, so a new screen never opens with its
        // toolbar hidden; an emptied stack ends the activity.
        supportFragmentManager.addOnBackStackChangedListener(BackStackChangeListener(this))

        val headerImage: ImageView = findViewById(R.id.toolbar_background_picture)
        // The toolbar height is the status bar height plus the theme's action bar size. For
        // example, a 63 px status bar and a 147 px action bar give 210 px. The same padding pushes
        // the toolbar content below the status bar.
        val toolbarCall = toolbar.layoutParams as FrameLayout.LayoutParams
        val styledAttributes = obtainStyledAttributes(intArrayOf(R.attr.actionBarSize))
        // If the theme lacks actionBarSize, this returns -1 and the toolbar ends up 1 px shorter
        // than the status bar height.
        val actionBarHeight = styledAttributes.getDimensionPixelSize(0, -1)
        styledAttributes.recycle()
        toolbarCall.height = getStatusBarHeight(this) + actionBarHeight
        toolbar.layoutParams = toolbarCall
        toolbar.requestLayout()
        // The header image gets the same LayoutParams object, so it takes the same height as the
        // toolbar.
        headerImage.layoutParams = toolbarCall
        appBarLayout!!.requestLayout()
        toolbar.setPadding(0, getStatusBarHeight(this), 0, 0)

        // Both sections show by default. Each one hides only when its preference is true.
        navigationView.menu.findItem(R.id.employeeSphere)
            .isVisible = !sharedPref.getBoolean("hide_employee_section", false)
        navigationView.menu.findItem(R.id.studentSphere)
            .isVisible = !sharedPref.getBoolean("hide_student_section", false)


    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.dashboard, menu)
        // Returning true lets the inflated menu be shown.
        return true
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes showStartFragment read the new intent's extras instead of those that
        // started the activity. Unless forceStartFragment is set, an intent with no matching
        // extras leaves the current screen as it is, as long as the container holds a fragment.
        setIntent(intent)
        showStartFragment(forceStartFragment)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The search item is consumed without any action. Every other item goes to the default
        // handling.
        return if (id == R.id.action_search) {
            true
        } else super.onOptionsItemSelected(item)

    }

    /**
     * The token is revoked first. A failed revoke is ignored, so the local tokens are still
     * cleared and the login screen is opened, also when no one was logged in.
     */
    fun logout() {
        // Runs on lifecycleScope, so the logout coroutine is cancelled if the activity is
        // destroyed before it ends.
        lifecycleScope.launch { LogoutLambda(this@MainActivity).invoke(this) }
    }


    /**
     * Returning true marks the item as selected in the drawer. Scan, logout, about-app and bug
     * report return false before closeDrawers is reached, so the drawer stays open and the
     * selection stays unchanged.
     */
    @Suppress("DEPRECATION")
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)

        val fragmentManager = supportFragmentManager

        // Any item id that no branch matches keeps this empty Fragment, which then replaces the
        // current screen.
        var fragment: Fragment = Fragment()

        when (item.itemId) {
            R.id.nav_home -> fragment = DashboardFragment()
            R.id.nav_grades -> fragment = GradesFragment()
            R.id.nav_protocols -> fragment = ProtocolsListFragment()
            R.id.nav_tests -> fragment = TestsListFragment()
            R.id.nav_employee_tests -> fragment = WelraNorListFragment()
            R.id.nav_attendance -> fragment = UserAttendanceListsFragment()
            R.id.nav_schedule -> {
                fragment = TimetableFragment()
            }
            R.id.nav_calendar -> {
                fragment = CalendarFragment()
            }
            R.id.nav_groups -> fragment = GroupsListFragment()
            R.id.nav_registrations -> fragment = RegistrationsFragment()
            R.id.nav_employee_registrations -> fragment =
                pl.edu.velvaro.mobilny.seldarel.RegistrationsFragment()
            R.id.nav_surveys -> fragment = SurveysListFragment()
            R.id.nav_surveys_about_me -> fragment = SurveysAboutMeListFragment()
            R.id.nav_usos_mail -> {
                fragment = when {
                    // The extended mail feature chooses the full mail module. Without it, only the
                    // send-message screen opens.
                    FeaturesChecker.isEnabled(Feature.ModuleElement.UsosMail.ExtendedModule) -> UsosMailModuleFragment()
                    else -> UsosMailSendMessageFragment()
                }
            }
            R.id.nav_scan -> {
                // Scanning starts only once the activity is resumed. It can suspend for the camera
                // permission flow in requestCameraPermission.
                lifecycleScope.launchWhenResumed {
                    BarcodeScanLambda(this@MainActivity).invoke(this)
                }
                return false
            }
            R.id.nav_about -> fragment = GuideChaptersListFragment()
            R.id.nav_news -> fragment = ArticlesListFragment()
            R.id.nav_map -> fragment = MapFragment()
            R.id.nav_logout -> {
                // logout runs only when deleteAllUserData reports success. Otherwise the item does
                // nothing visible.
                if (deleteAllUserData(this@MainActivity))
                    logout()
                return false
            }

            R.id.nav_about_app -> {
                val dialog = Dialog(this)
                val viewAboutApp = layoutInflater.inflate(R.layout.about_app_dialog, null)
                val binding = AboutAppBinding.bind(viewAboutApp)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(viewAboutApp)
                binding.tvAppVersion.text = "1.13.1d"
                binding.tvAppVersion.setOnClickListener(DelegatingClickListener(0, this, dialog))
                // Dismissing this alert also closes the about dialog under it.
                binding.infoButton.setOnClickListener {
                    val dialogAlert = AlertDialog.Builder(this)
                    dialogAlert.setTitle(resources.getString(R.string.about))
                    dialogAlert.setMessage(resources.getString(R.string.about_modal_message))
                    dialogAlert.setPositiveButton(R.string.dismiss) { _, _ ->
                        dialog.dismiss()
                    }

                    dialogAlert.show()
                }
                binding.buttonLicenses.setOnClickListener {
                    // The dialog is dismissed before the licenses activity starts, so it does not
                    // stay on screen behind that activity.
                    dialog.dismiss()
                    val intent = Intent(this, OssLicensesMenuActivity::class.java)
                    startActivity(intent)
                }
                binding.buttonOk.setOnClickListener {
                    dialog.dismiss()
                }
                dialog.show()
                return false
            }

            R.id.nav_report_bug -> {
                // When no current user model exists, the gender passed is null.
                sendBugReport(Factory.getCurrent()?.gender)
                return false
            }

            R.id.nav_none -> {
                // Keeps the drawer selection without closing the drawer or changing the screen.
                return true
            }

            R.id.nav_mobywatel -> {
                fragment = MObywatelFragment()
            }

            R.id.nav_eID -> {
                fragment = PelleBexFragment()
            }

            R.id.nav_payments -> {
                fragment = PaymentsFragment()
            }

            R.id.nav_settings -> {
                fragment = AppSettingsFragment()
            }

            R.id.nav_administrative_documents -> {
                fragment = AdministrativeDocumentsFragment()
            }
        }

        drawer.closeDrawers()

        val currentFragment = fragmentManager.findFragmentById(R.id.fragment_container)
        // Screens are matched by class, not by instance. Choosing the screen already shown keeps
        // it, with its state and back stack.
        if (currentFragment?.javaClass == fragment.javaClass) {
            // already showing
            return true
        }

        try {
            // A failed replace, for example after the state is saved, is swallowed. The item is
            // still reported as selected.
            UiUtils.replaceFragment(fragment, supportFragmentManager)
        } catch (e: Throwable) {
            // no logs
        }
        return true
    }

    /**
     * Pops the first back stack entry and every entry after it, which leaves the stack empty. With
     * no entries it does nothing.
     */
    fun clearBackStack() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            val first = supportFragmentManager.getBackStackEntryAt(0)
            try {
                supportFragmentManager.popBackStack(first.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            } catch (e: Throwable) {
                // no logs
            }
        }
    }


    /**
     * Order matters: an open drawer closes first. With more than one back stack entry, the current
     * screen may consume the press; otherwise the stack pops. With one entry or none, any screen
     * other than the dashboard goes back to the dashboard, and the dashboard asks before
     * finishing.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val nFragments = supportFragmentManager.backStackEntryCount

        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawers()
        else if (nFragments > 1) {
            try {
                val current = supportFragmentManager.findFragmentById(R.id.fragment_container)
                // A screen that implements BackPressHandler and returns true has handled the press
                // itself, so nothing is popped.
                if (current !is BackPressHandler || !current.handleBackPressed()) {
                    super.onBackPressed()
                }
            } catch (e: IllegalStateException) {
                // If popping throws, the dashboard replaces the current screen. Any failure of
                // that replace is swallowed as well.
                try {
                    UiUtils.replaceFragment(DashboardFragment(), supportFragmentManager)
                } catch (e: Throwable) {
                    //no logs
                }
            } catch (e: IllegalArgumentException) {
                try {
                    UiUtils.replaceFragment(DashboardFragment(), supportFragmentManager)
                } catch (e: Throwable) {
                    //no logs
                }
            }

        } else {

            val currentFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)

            // Screens are compared by class name. Any other screen at the bottom of the stack goes
            // back to the dashboard first, in its place, so the next back asks to leave.
            if (currentFragment?.javaClass?.name != DashboardFragment::class.java.name) {
                UiUtils.showFragment(DashboardFragment(), supportFragmentManager, false)
            } else {
                // The "screenlock" preference picks the leave dialog variant. Both layouts must
                // contain buttonCancel and buttonLeave, or setting their listeners fails.
                val temp = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("screenlock", false)

                // Custom dialog
                val dialog = Dialog(this)

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(
                        if (temp) {
                            R.layout.leave_dialog_pin
                        } else {
                            R.layout.leave_dialog
                        }
                )
                val dialogCancelButton = dialog.findViewById<Button>(R.id.buttonCancel)
                dialogCancelButton.setOnClickListener {
                    dialog.dismiss()
                }

                val dialogExitButton = dialog.findViewById<Button>(R.id.buttonLeave)
                dialogExitButton.setOnClickListener {
                    dialog.dismiss()
                    // The activity finishes only after the user confirms Leave. Cancel just closes
                    // the dialog.
                    finish()
                }

                dialog.show()
            }
        }
    }


    /**
     * Each listed drawer item is visible exactly when its feature is enabled for the current user
     * model. Items not in the list, such as home, mail, settings and logout, are not touched.
     * Every listed id must exist in the drawer menu, because a missing item makes the visibility
     * assignment fail.
     */
    fun updateMenuVisibility() {
        val navView = findViewById<NavigationView>(R.id.nav_view)
        val pairs = listOf(

            R.id.nav_grades to Feature.Module.Grades,
            R.id.nav_protocols to Feature.Module.Protocols,
            R.id.nav_tests to Feature.Module.Tests,
            R.id.nav_employee_tests to Feature.Module.WelraNor,
            R.id.nav_schedule to Feature.Module.Timetable,
            R.id.nav_calendar to Feature.Module.Calendar,
            R.id.nav_groups to Feature.Module.Groups,
            R.id.nav_registrations to Feature.Module.Registrations,
            R.id.nav_employee_registrations to Feature.Module.SeldaRel,
            R.id.nav_surveys to Feature.Module.Surveys,
            R.id.nav_surveys_about_me to Feature.Module.EmployeeSurveys,
            R.id.nav_mobywatel to Feature.Module.MCitizen,
            R.id.nav_eID to Feature.Module.EId,
            R.id.nav_payments to Feature.Module.Payments,
            R.id.nav_scan to Feature.Module.QrScanner,
            R.id.nav_about to Feature.Module.UsefulInfo,
            R.id.nav_news to Feature.Module.News,
            R.id.nav_map to Feature.Module.Map,
            R.id.nav_administrative_documents to Feature.Module.AdministrativeDocuments,
            R.id.nav_attendance to Feature.Module.Attendance

        )
        for ((viewId, feature) in pairs) {
            val item = navView.menu.findItem(viewId)
            item.isVisible = FeaturesChecker.isEnabled(feature, Factory.getCurrent())
        }
        // These two flags are applied after the feature checks, so a false flag hides the item
        // even if its feature is enabled.
        if (!mobywatelEnabled) {
            navView.menu.findItem(R.id.nav_mobywatel).isVisible = false
        }
        if (!hasGuide) {
            navView.menu.findItem(R.id.nav_about).isVisible = false
        }
    }


    private fun showStartFragment(fromOnCreate: Boolean) {
        // Reset on each call, so a forced start screen applies only to the one call that reads it.
        forceStartFragment = false
        card = CacheStorage.readByKey(CacheKey.NFC_CARD) as Card?
        user = CacheStorage.readByKey(CacheKey.NFC_CARD_USER) as User?
        lifecycleScope.launch {
            // Without a cached card barcode, the coroutine ends with no network call. On any
            // error, the cached card and user stay in memory and in the cache.
            val barcodeNumber = card?.barcodeNumber ?: return@launch
            try {
                loadCardAndUser(barcodeNumber)
                saveNfcData()
            } catch (e: Throwable) {
                //no logs
            }
        }
        // The feature-based menu update runs only when a current user model exists. With none, the
        // drawer keeps its previous visibility.
        val hasPlan = Factory.getCurrent() != null
        if (hasPlan) {
            updateMenuVisibility()
        }
        val currentFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        // Missing extras become empty strings, which match no case. ACTION is checked first, then
        // event_type, then the calendar flag. For example, ACTION NEW_GRADE together with
        // event_type mcard opens grades.
        val action = intent?.extras?.getString("ACTION") ?: ""
        val eventType = intent?.extras?.getString("event_type") ?: ""
        val isCalendar = intent?.extras?.getString("data__is_calendar") == "true"
        val fragment = when {
            action == "NEW_GRADE" -> GradesFragment()
            action == "NEW_TEST" -> GarleZoFragment()
            action == "PAYMENT_DEADLINE" -> PaymentsFragment()
            eventType == "EXAM_REPORT_TO_SIGN" -> SignDiplomaExamReportFragment()
            eventType == "mcard" -> MCardFragment()
            isCalendar -> CalendarFragment()
            else -> null
        }
        fragment?.let {
            // The chosen screen receives the whole set of intent extras as its arguments.
            it.arguments = intent.extras
        }
        when {
            fragment != null -> UiUtils.replaceFragment(fragment, supportFragmentManager)
            // The dashboard replaces the container only on the first call or when the container is
            // empty. A later intent that matches nothing leaves the current screen in place.
            fromOnCreate || currentFragment == null -> {
                if (!isFinishing) {
                    val ft = supportFragmentManager.beginTransaction()
                    ft.replace(R.id.fragment_container, DashboardFragment())
                    ft.commit()
                    ft.setReorderingAllowed(true)

                    val navigationView = findViewById<NavigationView>(R.id.nav_view)
                    navigationView?.setCheckedItem(R.id.nav_home)
                }
            }
        }
    }

    /**
     * Returns whether the camera permission is held when the flow ends. Before Android M,
     * permissions are granted at install, so the current state is returned directly. Trace: first
     * request denied with a rationale, so attempts becomes 1; the next pass shows the
     * confirmation; a permanent denial then breaks the loop and the method returns false.
     */
    suspend fun requestCameraPermission(): Boolean {
        val fragmentManager = supportFragmentManager
        val lifecycle = lifecycle
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M)) {
            return isGranted(CAMERA)
        }
        var attempts = 0
        while (true) {
            if (isGranted(CAMERA)) {
                break
            }
            // explain the permission first when asking again or when the system suggests it
            if (attempts > 0 || shouldShowRequestPermissionRationale(CAMERA)) {
                val rationale = getString(R.string.scan_qr_permission)
                // If the user declines the explanation, the loop ends without asking the system
                // again.
                val shouldProceed = confirmWithUser(supportFragmentManager, rationale)
                if (!shouldProceed) {
                    break
                }
            }
            val result = requestPermission(fragmentManager, lifecycle, CAMERA)
            attempts++
            if (result == PermissionResult.Granted) {
                break
            }
            // A denial that allows a rationale loops back. Because attempts is now above zero, the
            // confirmation dialog shows before the next request.
            if (result is PermissionResult.Denied.ShowRationale) {
                continue
            }
            if (result is PermissionResult.Denied.PermanentlyDenied) {
                break
            }
        }
        // The result comes from the permission state itself, not from the last request result, so
        // any exit path reports the real state.
        return isGranted(CAMERA)
    }

    /**
     * Null fields are skipped, so a missing card or user never clears what is already in the
     * cache.
     */
    fun saveNfcData() {
        card?.let {
            CacheStorage.writeByKey(CacheKey.NFC_CARD, it)
        }

        user?.let {
            CacheStorage.writeByKey(CacheKey.NFC_CARD_USER, it)
        }
    }

    /**
     * If no returned card matches the barcode, card becomes null, and saveNfcData then keeps the
     * old cached card. Errors from either call reach the caller; in showStartFragment they skip
     * saveNfcData.
     */
    suspend fun loadCardAndUser(barcodeNumber: String) {
        val cards = getUserCards()
        card = cards.find { it.barcodeNumber == barcodeNumber }
        val fields = listOf("student_number", "external_ids", "library_card_id")
        user = getBasicUserData(fields, "[400x500]")
    }

    /**
     * Stops early when no cached model exists, when the token was already sent, or when the token
     * is null or empty. The model is marked sent and written back only after sendFcmToken
     * succeeds. On failure the method returns first, so a later call tries again.
     */
    suspend fun uploadFcmToken(barcodeNumber: String) {
        val firebaseModel =
            CacheStorage.readByKey(CacheKey.FIREBASE_USER) as FirebaseUserModel?
        if (firebaseModel == null || firebaseModel.isSent) {
            return
        }
        val fcmToken = firebaseModel.fcmRequestToken
        if (fcmToken == null || fcmToken.isEmpty()) {
            return
        }
        firebaseModel.osId = barcodeNumber
        try {
            sendFcmToken(fcmToken)
        } catch (t: Throwable) {
            //no logs
            return
        }
        firebaseModel.isSent = true
        CacheStorage.writeByKey(CacheKey.FIREBASE_USER, firebaseModel)

    }

    /**
     * forceStartFragment lives in the companion, so every instance shares it and it outlives any
     * single activity. showStartFragment clears it on each call.
     */
    companion object {
        @Suppress("unused")
        private const val DEFAULT_FLAGS = 0

        // When set, the next new intent shows its start screen even if nothing matches it
        var forceStartFragment = false
    }
}

package pl.edu.velvaro.mobilny.base

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import binding.FragmentWrapperBinding
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import app.base.ActivityViewModelStoreLambda
import app.base.ArgsConstructorReference
import app.base.RefreshListener
import app.base.Timestamped
import app.base.ViewModelLazy
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiConnectionException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.ApiFailureException
import pl.edu.velvaro.mobilny.usosapi.ApiInternalErrorException
import pl.edu.velvaro.mobilny.usosapi.ApiTechnicalBreakException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import pl.poznan.ue.mobilny.R
import app.util.UiUtils
import kotlin.reflect.KClass

/**
 * Base for all fragments that fetch data from USOSapi. Depending on the state of the data held by the
 * fragment's viewmodel the fragment displays an individual layout for loading, refreshing and connection
 * issues: refreshing -> SwipeRefreshLayout, loading -> full screen loading animation, no-internet -> special
 * view with no internet information.
 *
 * Managing data fetch and error/loading cases:
 *   - fragment binds to its VM in `onViewCreated` callback. If VM's data property is null (or
 *       `isLoadingBlocked()` returns true) the `onResume()` hook calls `viewModel.load()`, implementations
 *       of which should be used to load / refresh the data to the data property.
 *   - `dispatchModel()` calls `onModelLoaded()` when data is loaded, implementation of which should
 *       display the loaded model.
 *   - errors posted by the VM are handled in `onViewCreated`: connection issues show the no internet view
 *       when there is no data, authentication errors request a login and other API errors are shown
 *       in a snackbar.
 *
 * Managing loading state
 * ``````````````````````
 *   - default fragment layout provided by FragmentWrapperBinding consists of 4 elements:
 *      1. `refreshLayout` which is a SwipeRefreshLayout containing the main view
 *      2. `mainView` layout inflated by `createMainView()` hook that actually displays data
 *      3. `noInternetInfo` which is a special SwipeRefreshLayout that is visible when the data could not
 *         be loaded and user needs to manually refresh it
 *      4. `progressBar` which is full screen loading specific animation that is visible while loading
 *   - in `onResume()` `mainView` and `noInternetInfo` are hidden and `progressBar` shown when data is missing
 *   - use `showLoading()` to do that job in other cases
 *
 * Managing refreshing state
 * `````````````````````````
 *   - if fragment's VM can fetch / refresh the data, we often do want them to be swipe refreshable
 *   - in such case simply override the `isSwipeRefreshEnabled` property so it returns
 *     correct value depending on base fragment data state
 *   - note, that `refreshLayout` and `noInternetInfo` are enabled and disabled in appropriate cases, no
 *     need for additional workarounds
 *   - `reload()` starts the refreshing and loads the data again
 *
 * Managing no internet state
 * ``````````````````````````
 * The no internet information view is visible if an error of class `ApiConnectionException` was received
 * and there is no data to display.
 */

abstract class UsosFragment<M : Timestamped, VM : UsosViewModel<out M>>(vmClass: KClass<VM>) : Fragment() {
    companion object {
        const val DEFAULT_ARG = 0

        /**
         * Hides the progress bar and switches between the main view and the no internet view: with
         * [isLoading] set and no data to display the no internet view is shown instead of the main view.
         */
        @JvmStatic
        fun updateViewVisibility(
            fragment: UsosFragment<*, *>,
            isLoading: Boolean
        ) {
            // The fragment may already be leaving when a late result or error arrives; touching
            // its bindings then could fail, so nothing is changed.
            if (fragment.isRemoving || fragment.isDetached || !fragment.isAdded) {
                return
            }

            // Any running swipe refresh is stopped and swipe enabling is re-applied from
            // isSwipeRefreshEnabled before the views are switched.
            fragment.resetRefreshState()
            fragment.wrapperBinding.progressBar.visibility = View.GONE

            // Existing data stays visible even after a connection error; only a fragment with no
            // data at all falls back to the no internet view.
            fragment.mainView.visibility = when {
                // hide when the flag is set and there's no data to display
                isLoading && fragment.viewModel.data.value == null ->
                    View.GONE
                else ->
                    View.VISIBLE
            }

            fragment.wrapperBinding.noInternetInfo.visibility = when {
                // show when the flag is set and there's no data to display
                isLoading && fragment.viewModel.data.value == null ->
                    View.VISIBLE
                else ->
                    View.GONE
            }
        }
    }

    open val swipeRefreshEnabled = true

    abstract fun onModelLoaded(model: M)

    @get:StringRes
    abstract val titleRes: Int

    @get:IdRes
    abstract val navigationItemId: Int

    /**
     * Creates and inflates main view in which data from viewmodel should be displayed.
     */
    abstract fun createMainView(inflater: LayoutInflater, container: SwipeRefreshLayout?, savedInstanceState: Bundle?): View?

    /**
     * Value indicating, whether fragment has Options Menu (default Toolbar icons on top bar).
     */
    open val hasOptionsMenu = true

    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.action_search)?.run { isVisible = isSearchVisible }
        menu.findItem(R.id.action_send)?.run { isVisible = false }
    }

    val viewModel: VM by ViewModelLazy(vmClass, ActivityViewModelStoreLambda(this), { arguments ?: Bundle.EMPTY }, ArgsConstructorReference)

    /**
     * Value - if true swipe refresh is supported
     */
    open val isSwipeRefreshEnabled: Boolean
        get() = swipeRefreshEnabled

    /**
     * Whether the search action is visible in the toolbar menu
     */
    open val isSearchVisible: Boolean
        get() = false

    /**
     * Handles an error posted as fatal by the viewmodel. Returns true if the error was handled,
     * otherwise it is rethrown.
     */
    open fun handleCustomError(ex: Exception) = false

    lateinit var wrapperBinding: FragmentWrapperBinding
    lateinit var mainView: View
    private lateinit var _context: Context

    val context2: Context
        get() = context

    @get:JvmName("_fragmentManager")
    val activityFragmentManager: FragmentManager
        get() = (context as FragmentActivity).supportFragmentManager

    /**
     * The context is cached on first use so later calls return it even when the fragment is
     * detached, where the platform getter would return null; the first call still fails if it
     * happens before the fragment is attached.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    final override fun getContext(): Context {
        if (!this::_context.isInitialized)
            _context = super.getContext()!!
        return _context
    }


    override fun onResume() {
        super.onResume()

        // The progress bar is shown before load() is called, so a load that finishes at once has
        // its result shown after this; with isLoadingBlocked() the stale data is hidden too, since
        // it is cleared just below.
        if (viewModel.data.value == null || isLoadingBlocked()) {
            mainView.visibility = View.GONE
            wrapperBinding.noInternetInfo.visibility = View.GONE
            wrapperBinding.progressBar.visibility = View.VISIBLE
        }

        // isLoadingBlocked() is checked first so that the data is cleared and loaded on every
        // resume; otherwise load() runs only when there is no data yet.
        if (isLoadingBlocked())
            viewModel.run {
                // Clearing the value first means the view shows the loading state rather than
                // stale data until the new result arrives; the data observer skips null values, so
                // this does not reach onModelLoaded().
                data.value = null
                load()
            }
        else if (viewModel.data.value == null)
            viewModel.load()
    }

    /**
     * If true, the data is cleared and loaded again on every resume.
     */
    open fun isLoadingBlocked() = false

    /**
     * Sets the background color of the action bar.
     */
    protected fun setToolbarColor(newColor: Int) {
        (activity as MainActivity)
            .supportActionBar
            ?.setBackgroundDrawable(ColorDrawable(newColor))
    }

    /**
     * Default on-create-view handler
     */
    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Refreshes the cached context on every view creation so a recreated view uses the current
        // host.
        _context = super.getContext()!!

        // Load Navigation bar properties
        this.titleRes.let {
            // A value of 0 means no title resource, so the toolbar keeps its current title.
            if (it != 0) {
                activity?.findViewById<Toolbar>(R.id.toolbar)?.let { toolbar ->
                    toolbar.setTitle(it)
                    activity?.resources?.getString(it)?.let { title ->
                        toolbar.announceForAccessibility(title)
                    }
                }
            }
        }
        this.navigationItemId.let {
            // A value of 0 means the fragment has no navigation drawer item to mark as checked.
            if (it != 0)
                activity?.findViewById<NavigationView>(R.id.nav_view)?.setCheckedItem(it)
        }

        setHasOptionsMenu(hasOptionsMenu)

        this.wrapperBinding = FragmentWrapperBinding.inflate(inflater, container, false)
        this.wrapperBinding.progressBar.visibility = View.VISIBLE

        // Swipe refresh stays off until resetRefreshState() runs after data or an error arrives,
        // so the user cannot start a second load while the first one runs.
        this.wrapperBinding.refreshLayout.isEnabled = false // disables refresh by default, will be enabled later when data fetched
        this.wrapperBinding.refreshLayout.isRefreshing = false
        this.wrapperBinding.refreshLayout.setOnRefreshListener(RefreshListener(this))

        // The no internet view is always swipeable, since a manual refresh is the only way out of
        // it.
        this.wrapperBinding.noInternetInfo.isEnabled = true
        this.wrapperBinding.noInternetInfo.isRefreshing = false
        this.wrapperBinding.noInternetInfo.setOnRefreshListener(RefreshListener(this))

        this.mainView = this.createMainView(inflater, this.wrapperBinding.refreshLayout, savedInstanceState)!!
        this.mainView.visibility = View.GONE
        // createMainView() may attach the view to the given parent itself; adding it a second time
        // would throw, so it is added only when it has no parent.
        if (this.mainView.parent == null)
            this.wrapperBinding.refreshLayout.addView(this.mainView)


        // The action bar background is reset to transparent so a color set by an earlier fragment
        // through setToolbarColor() does not carry over.
        setToolbarColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
        return this.wrapperBinding.root
    }

    fun resetRefreshState() {
        this.wrapperBinding.refreshLayout.isRefreshing = false
        this.wrapperBinding.refreshLayout.isEnabled = this.isSwipeRefreshEnabled

        this.wrapperBinding.noInternetInfo.isRefreshing = false
        this.wrapperBinding.noInternetInfo.isEnabled = true
    }

    /**
     * Default errors handler
     */
    private fun onDataError(error: Exception) {
        // ApiConnectionException and ApiAuthenticationException are checked before the general
        // ApiException branch so they get their own handling; any other exception is rethrown and
        // is not shown to the user.
        when (error) {
            is ApiConnectionException -> {
                UiUtils.showSnackbarResource(
                    this.wrapperBinding.root,
                    R.string.message_no_internet_connection,
                    Snackbar.LENGTH_SHORT
                )
                // switch views depending on whether there is some data to display
                updateViewVisibility(this, true)
            }
            is ApiAuthenticationException -> fragmentNeedLogin(context)
            is ApiException -> {
                when (error) {
                    is ApiInternalErrorException -> UiUtils.showSnackbarResource(
                        this.wrapperBinding.root, R.string.message_internal_error, Snackbar.LENGTH_SHORT
                    )
                    is ApiFailureException -> UiUtils.showSnackbarResource(
                        this.wrapperBinding.root, R.string.message_response_error, Snackbar.LENGTH_SHORT
                    )
                    is ApiTechnicalBreakException -> UiUtils.showSnackbarResource(
                        this.wrapperBinding.root, R.string.technical_break, Snackbar.LENGTH_SHORT
                    )
                    else -> UiUtils.showSnackbar(
                        this.wrapperBinding.root,
                        error.message ?: this.getString(R.string.message_response_error),
                        Snackbar.LENGTH_SHORT
                    )
                }
                // All other API errors also fall back to the no internet view when there is no
                // data, so the user can swipe to retry.
                updateViewVisibility(this, true)
            }
            else -> throw error
        }
    }

    /**
     * Default view-model observing
     */
    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.data.observe(
            this.viewLifecycleOwner,
            Observer {
                // Null values, such as the one set in onResume() before a forced reload, are
                // skipped so onModelLoaded() only ever receives a model.
                it?.let {
                    dispatchModel(it)
                    // Runs after dispatchModel() so the main view becomes visible only once it has
                    // been filled with the new model.
                    updateViewVisibility(this, false)
                }
            }
        )

        viewModel.error.observe(
            this.viewLifecycleOwner,
            Observer { error: Exception? ->
                error?.let {
                    this.onDataError(it)
                    // The error is cleared after it is handled so that re-observing, for example
                    // when the view is recreated, does not show it a second time.
                    viewModel.error.value = null
                }
            }
        )

        val backgroundMapper = Observer<Any>(this::onBackgroundResults)
        viewModel.backgroundResults.observe(viewLifecycleOwner, backgroundMapper)


        // A fatal error that handleCustomError() does not handle is thrown on the main thread and
        // will crash the app.
        viewModel.fatalError.observe(this.viewLifecycleOwner, Observer { it?.apply { if (!this@UsosFragment.handleCustomError(it)) throw it } })
    }

    open fun onBackgroundResults(data: Any) {
    }

    open fun reload() {
        // The spinner is started before load() so it is already showing when the result's
        // updateViewVisibility() call resets it.
        this.setRefreshing(true) // displays refresh swipe layout
        viewModel.load()
    }

    /**
     * Sets whether or not main refresh layout is refreshing.
     * BE CAREFUL USING THIS FUNCTION! TRY TO USE `reload()` AND `showLoading()` if possible.
     */
    fun setRefreshing(isRefreshing: Boolean) {
        wrapperBinding.refreshLayout.isRefreshing = isRefreshing
    }

    fun setToolbarTitle(title: String) {
        activity?.findViewById<Toolbar>(R.id.toolbar)?.apply {
            setTitle(title)
            announceForAccessibility(title)
        }
    }

    fun dispatchModel(model: M?) {
        // A model arriving after the fragment has begun leaving is dropped, so onModelLoaded()
        // never runs against views that are going away.
        if (model == null || isRemoving || isDetached || !isAdded)
            return

        try {
            onModelLoaded(model)
        } catch (ex: Throwable) {
            // Only OutOfMemoryError is turned into a message; any other failure in onModelLoaded()
            // is rethrown.
            if (ex is OutOfMemoryError)
                UiUtils.showSnackbarResource(
                    mainView,
                    R.string.message_out_of_memory,
                    Snackbar.LENGTH_SHORT
                )
            else throw ex
        }
    }

    fun showLoading() {
        if (isRemoving || isDetached || !isAdded)
            return

        // Stops any swipe spinner so that it does not show at the same time as the full screen
        // progress bar.
        resetRefreshState()
        mainView.visibility = View.GONE
        wrapperBinding.noInternetInfo.visibility = View.GONE
        wrapperBinding.progressBar.visibility = View.VISIBLE
    }
}

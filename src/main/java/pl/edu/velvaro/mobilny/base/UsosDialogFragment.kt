/*
 * Shows a view-model-backed dialog whose content view sits in a wrapper with a progress bar and a
 * no-connection panel. onCreateDialog builds the wrapper, the subclass's main view and the
 * AlertDialog with its buttons; onStart then subscribes to the view model's data and error streams
 * and starts a load when no model is held yet. Loaded models go to onModelLoaded and then
 * updateViews switches the panels; API errors become snackbars, an authentication error leads to
 * login, and any other exception is rethrown. onStart reads wrapperBinding and mainView, so
 * onCreateDialog must run before it.
 */
package pl.edu.velvaro.mobilny.base

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.base.ActivityViewModelStoreLambda
import app.base.ArgsConstructorReference
import app.base.DialogObserver
import app.base.DialogShowListener
import app.base.SwitchObserver
import app.base.Timestamped
import app.base.ViewModelLazy

import binding.FragmentWrapperBinding

import app.util.UiUtils

import kotlin.reflect.KClass

import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.ApiFailureException
import pl.edu.velvaro.mobilny.usosapi.ApiTechnicalBreakException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin

import pl.poznan.ue.mobilny.R

abstract class UsosDialogFragment<M : Timestamped, VM : UsosViewModel<out M>>(vmClass: KClass<VM>) : DialogFragment() {
    private lateinit var _context: Context

    private lateinit var wrapperBinding: FragmentWrapperBinding
    protected lateinit var mainView: View
    private val okButtonText: Int = R.string.ok
    private val cancelButtonText: Int = R.string.cancel
    var onDismissed: () -> Unit = {}

    open fun isSwipeRefreshEnabled(): Boolean = true

    
    /**
     * Built on first access of viewModel, from the fragment's arguments or from an empty Bundle
     * when there are none.
     */
    private val viewModelLazy = ViewModelLazy(vmClass,
            ActivityViewModelStoreLambda(this),
            { arguments ?: Bundle.EMPTY },
            ArgsConstructorReference)

    val viewModel: VM by viewModelLazy

    final override fun onStart() {
        super.onStart()

        // Old observers are removed first, so that each onStart leaves only one observer per
        // stream and values are not delivered twice.
        viewModel.data.removeObservers(this)
        viewModel.error.removeObservers(this)
        viewModel.data.observe(this, DialogObserver() { data: Any? ->
            @Suppress("UNCHECKED_CAST")
            (data as M?)?.let {
                // onModelLoaded runs only while the fragment is attached and not being removed;
                // updateViews(false) checks the same state itself.
                if (!isRemoving && !isDetached && isAdded) {
                    onModelLoaded(it)
                }
                updateViews(false)
            }
        })
        // The observer takes Exception, so any other Throwable fails the cast here.
        viewModel.error.observe(this, SwitchObserver(0) { throwable: Any? ->
            (throwable as Exception?)?.let {
                when (it) {
                    is ApiAuthenticationException -> {
                        fragmentNeedLogin(context)
                    }
                    is ApiException -> {
                        when (it) {
                            is ApiFailureException ->
                                UiUtils.showSnackbarResource(wrapperBinding.root, R.string.message_response_error)
                            is ApiTechnicalBreakException ->
                                UiUtils.showSnackbarResource(wrapperBinding.root, R.string.technical_break)
                            else ->
                                UiUtils.showSnackbar(wrapperBinding.root, it.message ?: getString(R.string.message_response_error))
                        }
                        // With the default argument: when no model has arrived yet, the
                        // no-connection panel replaces the main view; otherwise the main view
                        // stays.
                        updateViews()
                    }
                    else -> throw it
                }

                // Clearing the value keeps a handled error from being shown again when the
                // observer is attached on the next onStart; the rethrow branch never gets here.
                viewModel.error.value = null
            }
        })

        // A load starts only when no model is held, so a later onStart with data keeps the views
        // as they are.
        if (viewModel.data.value == null) {
            mainView.visibility = View.GONE
            wrapperBinding.noInternetInfo.visibility = View.GONE
            wrapperBinding.progressBar.visibility = View.VISIBLE
            viewModel.load()
        }
    }

    // Returns the context cached on first access
    @SuppressLint("UseRequireInsteadOfGet")
    final override fun getContext(): Context {
        if (!this::_context.isInitialized) {
            // Throws when the fragment is not attached on first access.
            _context = super.getContext()!!
        }
        return _context
    }

    private fun updateViews(onlyOnNoModel: Boolean = true) {
        if (!isRemoving && !isDetached && isAdded) {
            wrapperBinding.progressBar.visibility = View.GONE
            // Example: onlyOnNoModel true and no data gives mainView GONE and noInternetInfo
            // VISIBLE; onlyOnNoModel false, or data present, gives mainView VISIBLE and
            // noInternetInfo GONE.
            mainView.visibility = if (onlyOnNoModel && viewModel.data.value == null) View.GONE else View.VISIBLE
            wrapperBinding.noInternetInfo.visibility = if (onlyOnNoModel && viewModel.data.value == null) View.VISIBLE else View.GONE
        }
    }

    open protected fun positiveButtonText() : Int = okButtonText

    open protected fun onReloaded() {
    }

    @SuppressLint("UseRequireInsteadOfGet")
    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Overwritten on every dialog build, so a recreated dialog uses the current host's context
        // and not one cached earlier.
        _context = super.getContext()!! // Explicitly overwrite context

        wrapperBinding = FragmentWrapperBinding.inflate(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, null, false).apply {
            progressBar.visibility = View.VISIBLE

            // Both layouts are disabled and not refreshing, so the dialog shows no
            // pull-to-refresh.
            for (refreshLayout in listOf(noInternetInfo, this.refreshLayout)) {
                refreshLayout.isEnabled = false
                refreshLayout.isRefreshing = false
            }
        }

        // createMainView must return a view here; it stays hidden until a model or an error
        // updates the panels.
        mainView = createMainView(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, wrapperBinding.refreshLayout, savedInstanceState)!!.apply {
            visibility = View.GONE
        }

        // Added only when createMainView has not already attached the view, since a view can
        // have one parent.
        if (mainView.parent == null) {
            wrapperBinding.refreshLayout.addView(mainView)
        }

        val builder = AlertDialog.Builder(context)
        builder.setView(wrapperBinding.root)
        // A resource id of 0 leaves the button out.
        positiveButtonText().takeIf {it != 0}?.let {
            builder.setPositiveButton(it, null)
        }
        cancelButtonText.takeIf {it != 0}?.let {
            builder.setNegativeButton(it, null)
        }

        val dialog = builder.create()

        dialog.setOnShowListener(DialogShowListener(dialog, this))

        return dialog
    }

    abstract fun createMainView(inflater: LayoutInflater, container: SwipeRefreshLayout?, savedInstanceState: Bundle?): View?

    abstract fun onModelLoaded(model: M)

    /**
     * Called on the positive button; the dialog is dismissed only when it returns true.
     */
    open fun validateAndSubmit(): Boolean = true

    open fun hideKeyboard() {}

    /**
     * The dialog is dismissed only when this returns true.
     */
    fun onPositiveButtonClick(): Boolean = validateAndSubmit()

    /**
     * Called on the negative button, before the dialog is dismissed.
     */
    fun onButtonClicked() = hideKeyboard()

    companion object
}

/*
 * Stateless helpers for fragment navigation in the shared fragment_container, dialogs and
 * snackbars, clipboard and keyboard access, HTML text and sending email. Every fragment
 * transaction here commits with commitAllowingStateLoss, so it goes through even after state is
 * saved, at the risk of being lost on restore. The two suspend functions turn a dialog into a
 * suspending question: they hand the continuation to the dialog, and they resume at once with
 * false or null when there is no manager or showing fails. sendEmail uses a stored preference to
 * choose between an in-app message screen and an external mail app.
 */
package app.util

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.text.Spanned
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.preference.PreferenceManager
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.config.UserModel
import app.services.getService
import pl.edu.velvaro.mobilny.apputils.AsyncPermissionPickerFragment
import pl.edu.velvaro.mobilny.apputils.SelectionDialog
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import pl.edu.velvaro.mobilny.umail.UsosMailSendMessageFragment
import pl.poznan.ue.mobilny.R
import umail.model.UserUsosMailModel

object UiUtils {
    /**
     * Adds the fragment on top of the current one instead of replacing it, so the fragment below
     * stays attached. The back stack entry lets Back remove the new fragment. A null manager does
     * nothing.
     */
    fun replaceFragment(fragment: Fragment, fragmentManager: FragmentManager?) {
        fragmentManager?.run {
            beginTransaction()
                    .setCustomAnimations(
                            R.anim.enter_from_right, R.anim.exit_to_left,
                            R.anim.enter_from_left, R.anim.exit_to_right)
                    .add(R.id.fragment_container, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss()
        }
    }

    /**
     * Resolves the theme's selectableItemBackground to a drawable resource and sets it as the
     * background. A false flag leaves isClickable as it was; it does not clear it.
     */
    fun setClickableBackground(view: View?, context: Context, isClickable: Boolean) {
        if (view == null) {
            return
        }
        val outValue = TypedValue()
        val theme = context.theme
        theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        if (isClickable) {
            view.isClickable = isClickable
        }
        view.setBackgroundResource(outValue.resourceId)
    }

    /**
     * Call this before changing the group's children: the 500 ms fade animates the layout changes
     * made after it.
     */
    fun applyFadeTransition(viewGroup: ViewGroup) {
        val transitionAnimation = TransitionSet()
        transitionAnimation.addTransition(Fade())
        transitionAnimation.setDuration(500)
        transitionAnimation.setInterpolator(FastOutLinearInInterpolator())

        TransitionManager.beginDelayedTransition(viewGroup, transitionAnimation)
    }

    /**
     * Suspends until the continuation handed to the dialog fragment is resumed, and returns the
     * Boolean it is resumed with. A null manager answers false at once.
     */
    suspend fun confirmWithUser(manager: FragmentManager?, message: String): Boolean {
        return suspendCoroutine { cont ->
            if (manager == null)
                runCatching { cont.resume(false) }
            else {
                try {
                    AsyncPermissionPickerFragment(cont, message).show(manager, "askUserToConfirm")
                } catch (e: IllegalStateException) {
                    runCatching { cont.resume(false) }
                }
            }
        }
    }

    /**
     * Same pattern as confirmWithUser, returning the string the continuation is resumed with; null
     * means there was no manager or the dialog could not be shown.
     */
    suspend fun selectFromList(manager: FragmentManager?,
                               displayMessage: String,
                               keys: Array<String>,
                               values: Array<String>): String? {

        return suspendCoroutine { cont ->
            if (manager == null)
                runCatching { cont.resume(null) }
            else {
                try {
                    SelectionDialog(cont, displayMessage, keys, values).show(manager, "askUserToConfirm")
                } catch (e: IllegalStateException) {
                    runCatching { cont.resume(null) }
                }
            }
        }
    }

    /**
     * Unlike replaceFragment, this clears the whole back stack and then replaces the container's
     * content, so the new fragment ends up as the only back stack entry.
     */
    fun addFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        fragmentManager.run {
            val transaction = beginTransaction()
                    .setCustomAnimations(
                            R.anim.enter_from_right, R.anim.exit_to_left,
                            R.anim.enter_from_left, R.anim.exit_to_right)
            // The pop is queued before the commit below, so the stack is emptied before the
            // replace runs. A null name with POP_BACK_STACK_INCLUSIVE pops every entry.
            popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            transaction
                    .replace(R.id.fragment_container, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss()
        }
    }


    /**
     * Any failure getting the service or setting the clip is caught and shown as an error
     * snackbar; with no view, the outcome is not shown.
     */
    fun copyToClipboard(text: String, optionalSnackView: View?) {
        val isSuccessful: Boolean
        isSuccessful = try {
            val clipboard = getService<ClipboardManager>(Context.CLIPBOARD_SERVICE)
            val clip = ClipData.newPlainText("Mobile USOS", text)
            clipboard.setPrimaryClip(clip)
            true
        } catch (e: Throwable) {
            false
        }

        optionalSnackView?.let {
            showSnackbarResource(
                    optionalSnackView,
                    if (isSuccessful) R.string.copied_to_clipboard else R.string.error,
                    Snackbar.LENGTH_SHORT)
        }
    }

    /**
     * Turns HTML tags into styled spans; compact mode separates block elements with single line
     * breaks.
     */
    fun toSpanned(text: String): Spanned {
        val html = text
        val spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)
        return spanned
    }

    fun getStatusBarHeight(context: Context): Int {
        val resources = context.resources
        // Looks up the platform dimension by name at runtime. If the name is not found, the id is
        // 0 and getDimensionPixelSize throws.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }


    /**
     * An empty email always leads to the in-app message screen. Otherwise the mail_send_method
     * preference decides, and it defaults to "ask".
     */
    fun sendEmail(context: Context, fragmentManager: FragmentManager, userId: String, userEmail: String, userName: String) {
        fun showUmailSendMessageFragment() {
            showFragment(
                    UsosMailSendMessageFragment().apply {
                        arguments = bundleOf("UMAIL_USER" to UserUsosMailModel(userName, userId))
                    }, fragmentManager)
        }
        var sendMethod: String? = ""
        if (userEmail == "") {
            sendMethod = "umail"
        } else {
            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            sendMethod = preferences.getString("mail_send_method", "ask")
        }

        // Shared with the dialog listeners, so the positive button sees the latest choice
        val number = Ref.IntRef()
        // Any other value, including null, does nothing. In the "ask" dialog, index 0 opens the
        // in-app screen and any other index opens the external app. The IntRef starts at 0, so
        // pressing OK without tapping an item picks the in-app screen.
        when (sendMethod) {
            "umail" -> showUmailSendMessageFragment()
            "native" -> CalendarIntents.sendEmail(context, userEmail)
            "ask" -> {
                AlertDialog.Builder(context)
                        .setTitle(R.string.send_email_method)
                        .setSingleChoiceItems(R.array.send_email_methods, number.element) { _, which ->
                            number.element = which
                        }
                        .setPositiveButton(R.string.menu_action_ok) { _, _ ->
                            if (number.element == 0) showUmailSendMessageFragment() else CalendarIntents.sendEmail(context, userEmail)
                        }
                        .setNegativeButton(R.string.cancel, null)
                        .create()
                        .show()
            }
        }
    }

    /**
     * A null id, email or name becomes an empty string, so a user without an email gets the in-app
     * screen.
     */
    fun sendEmailToUser(context: Context, fragmentManager: FragmentManager, user: UserModel) {
        sendEmail(context, fragmentManager, user.id.orEmpty(), user.email.orEmpty(), user.fullName.orEmpty())
    }

    /**
     * The view's window token tells the input method manager which window's keyboard to hide.
     */
    fun hideKeyboard(view: View) {
        val imm = getService<InputMethodManager>(Context.INPUT_METHOD_SERVICE)
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Pops only while the fragment is still attached and more than one entry remains, so the last
     * screen is never popped off the stack.
     */
    fun popBackStackSafely(fragment: Fragment) {
        if (!fragment.isRemoving && !fragment.isDetached && fragment.isAdded) {
            val fragmentManager = fragment.activity?.supportFragmentManager
            // With no activity the count is taken as 0; elvis binds tighter than the comparison.
            if (fragmentManager?.backStackEntryCount?: 0 > 1) {
                try {
                    fragment.activity?.supportFragmentManager?.popBackStack()
                } catch (exception: IllegalStateException) {
                    // The back stack cannot be changed in this state; nothing is popped.
                }
            }
        }
    }

    /**
     * JvmOverloads generates Java overloads for the defaults. uponRotationChanges only decides
     * whether the replace goes on the back stack; when it is false, Back does not return to the
     * previous fragment.
     */
    @JvmOverloads
    fun showFragment(fragment: Fragment, fragmentManager: FragmentManager?, uponRotationChanges: Boolean = true, useAnimation: Boolean = true) {
        fragmentManager?.run {
            val transaction = beginTransaction()
            if (useAnimation) {
                transaction.setCustomAnimations(
                        R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right)
            }
            transaction
                    .replace(R.id.fragment_container, fragment)

            if (uponRotationChanges) {
                transaction.addToBackStack(null)
            }

            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * [showFragment] with its defaults: the fragment replaces the current screen, with animation,
     * and goes on the back stack unless [addToBackStack] is false.
     */
    fun showFragmentOrDefault(f: Fragment, fm: FragmentManager?, addToBackStack: Boolean = true) {
        showFragment(f, fm, addToBackStack)
    }

    /**
     * The default listener does nothing, so OK just dismisses the dialog.
     */
    fun showMessageDialog(context: Context, message: CharSequence, onOkButtonClicked: (DialogInterface, Int) -> Unit = NoOpDialogListener.instance) {
        AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.menu_action_ok,
                                   onOkButtonClicked)
                .create()
                .show()
    }

    /**
     * Returns null when there is no view or when make throws, for example when no suitable parent
     * is found. Otherwise the snackbar is shown with white message text and returned.
     */
    fun showSnackbar(view: View?, message: CharSequence, length: Int = Snackbar.LENGTH_SHORT): Snackbar? {
        if (view == null) {
            return null
        }

        val mSnackbar = try {
            Snackbar.make(view, message, length)
        } catch (e: Throwable) {
            null
        }

        mSnackbar?.let {
            val whiteText = ContextCompat.getColor(view.context, R.color.white)
            ((it.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).getMessageView().setTextColor(whiteText)

            mSnackbar.show()
        }
        return mSnackbar
    }

    /**
     * A null view gives empty text, and showSnackbar then returns early.
     */
    fun showSnackbarResource(view: View?, resourceId: Int, length: Int = Snackbar.LENGTH_SHORT) {
        val resources = view?.resources
        showSnackbar(view, resources?.getText(resourceId) ?: "", length)
    }

    /**
     * Null and "" both count as empty; whitespace counts as content.
     */
    fun isNotEmpty(text: String?): Boolean {
        return text != null && text.length > 0
    }
}

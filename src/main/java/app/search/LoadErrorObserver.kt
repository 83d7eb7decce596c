/*
 * Watches combined paging load states and shows a short snackbar with the response-error message
 * over the fragment's root view whenever the refresh load has failed. Errors on append or prepend
 * alone produce no message, and each call with a failed refresh shows the snackbar again.
 */
package app.search

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState

import app.util.UiUtils

import com.google.android.material.snackbar.Snackbar

import pl.edu.velvaro.mobilny.search.SearchFragment
import pl.poznan.ue.mobilny.R

class LoadErrorObserver(
    private val fragment: SearchFragment
) : (CombinedLoadStates) -> Unit {
    override fun invoke(loadStates: CombinedLoadStates) {
        if (loadStates.refresh is LoadState.Error) {
            UiUtils.showSnackbarResource(
                fragment.binding.root, R.string.message_response_error,
                Snackbar.LENGTH_SHORT
            )
        }
    }
}

/*
 * Signs the diploma exam report shown in the fragment and updates the fragment's UI with the
 * outcome. The class wraps the fragment as a suspend lambda that hands off to signDiplomaReport.
 * On success it shows a message, removes the report from the view model cache, reloads the
 * dashboard and leaves the screen. Authentication errors lead to a login prompt, and other API
 * errors to a message chosen by reason. The signing flag is cleared on every exit path.
 */
package app.theses

import app.base.obtainViewModelWithoutArgs
import app.util.UiUtils
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.dashboard.DashboardViewModel
import pl.edu.velvaro.mobilny.theses.ExamReportViewModel
import pl.edu.velvaro.mobilny.theses.SignDiplomaExamReportFragment
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import pl.edu.velvaro.mobilny.usosapi.signDiplomaExamReport
import pl.poznan.ue.mobilny.R

/**
 * Signs the report shown by the fragment, as the body of a coroutine started by its sign button.
 */
class SignDiplomaReportCoroutine(private val fragment: SignDiplomaExamReportFragment) : suspend (CoroutineScope) -> Unit {
	override suspend fun invoke(scope: CoroutineScope) = signDiplomaReport(fragment)
}

suspend fun signDiplomaReport(fragment: SignDiplomaExamReportFragment)
{
	try
	{
		try
		{
			// If this call throws, none of the success steps below run.
			signDiplomaExamReport(fragment.reportId)

			UiUtils.showSnackbar(
				fragment.binding.root,
				fragment.requireContext().getString(R.string.fragment_theses_sign_success),
				Snackbar.LENGTH_LONG,
			)

			(fragment.viewModel as ExamReportViewModel)
				.removeFromCache()

			// Reloading the dashboard is best effort; any failure is ignored.
			runCatching {
				obtainViewModelWithoutArgs(fragment, DashboardViewModel::class).load()
			}

			UiUtils.popBackStackSafely(fragment)
		}
		catch(e: ApiAuthenticationException)
		{
			// A new login with the write scope starts only if the user confirms.
			if(UiUtils.confirmWithUser(
					fragment.parentFragmentManager,
					fragment.requireContext().getString(R.string.fragment_theses_sign_report_ask_login),
				)
			)
				fragmentNeedLogin(
					fragment.requireContext(),
					listOf("theses_protocols_write"),
					R.string.fragment_theses_sign_login_reason,
					true,
					false,
				)
		}
		catch(e: ApiException)
		{
			UiUtils.showSnackbarResource(
				fragment.binding.root,
				when(e.error?.reason)
				{
					"report_not_found" -> R.string.fragment_theses_report_not_found
					"report_signed" -> R.string.fragment_theses_sign_report_signed
					"report_not_signable" -> R.string.fragment_theses_sign_not_signable
					else -> R.string.fragment_theses_unknown_error
				},
				Snackbar.LENGTH_SHORT,
			)
		}
	}
	finally
	{
		// The finally block also runs when another exception type escapes uncaught, so the flag
		// cannot stay set.
		fragment.setSigningInProgress(false)
	}
}

/*
 * Loads the installation info and the signed-in user, then configures the activity from them. It
 * sets the API version first, then fetches the user, with the library card id only when the card
 * feature is on. Next it uploads the FCM token, caches the user model, tags crash reports and
 * loads the card. An authentication failure logs the user out, while any other API error is shown
 * as a toast.
 */
package app.common

import android.widget.Toast
import app.util.HashUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.base.CacheStorage
import app.config.UserModel

import kotlinx.coroutines.CoroutineScope

import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.entities.apisrv.Installation
import pl.edu.velvaro.mobilny.entities.guide.Chapter
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.edu.velvaro.mobilny.usosapi.getBasicUserData
import pl.edu.velvaro.mobilny.usosapi.getUniversityGuide
import pl.edu.velvaro.mobilny.usosapi.getUsosApiInfo
import pl.edu.velvaro.mobilny.usosapi.setApiVersion
import pl.poznan.ue.mobilny.R

class UserDataLoadLambda(val activity: MainActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val installation = getUsosApiInfo()
            // The version must be set before the feature check and the later API calls.
            setApiVersion(installation.machineVersion)
            val hasLibraryCard = FeaturesChecker.isEnabled(Feature.ModuleElement.EId.NfcCard)
            // The extra field is requested only when the library card feature is enabled, so
            // libraryCardId is expected to be filled only in that branch.
            val user = if (hasLibraryCard) {
                getBasicUserData(listOf("library_card_id"))
            } else {
                getBasicUserData()
            }
            activity.uploadFcmToken(user.id!!)
            // A failure of this optional query becomes null, and null leaves mobywatelEnabled
            // false instead of aborting the whole load.
            val mobywatelEnabled = runCatching { getUsosApiInfo(Installation.Selector.mcardsSupport) }.getOrNull()
            activity.mobywatelEnabled = mobywatelEnabled?.mcardsSupport == true
            val model = UserModel.Factory.create(user)
            UserModel.current = model
            CacheStorage.writeFile(model, UserModel.QUALIFIED_NAME)
            val crashlytics = FirebaseCrashlytics.getInstance()
            // The Crashlytics user id is a SHA-256 hash of the user id joined by "-" to the API
            // base url.
            crashlytics.setUserId(HashUtils.sha256(UserModel.Factory.getCurrent()?.id + "-" + UsosApi.baseUrl))
            activity.hasGuide = getUniversityGuide(Chapter.Selector.id).isNotEmpty()
            if (hasLibraryCard) {
                // A missing card id is passed as an empty string.
                activity.loadCardAndUser(user.libraryCardId.orEmpty())
            }
            activity.saveNfcData()
            activity.updateMenuVisibility()
        } catch (exception: ApiAuthenticationException) {
            activity.logout()
        } catch (exception: ApiException) {
            // The error message falls back to a generic string resource when the exception has no
            // message.
            val message = exception.message ?: activity.getString(R.string.message_response_error)
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        }
    }
}

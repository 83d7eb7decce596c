/*
 * Shows the user's administrative documents as a list and handles three per-item actions: opening
 * a received document, and downloading its UPO or UPD. The view model supplies a DocumentsModel,
 * createElements turns each document into a list item that carries the whole document in its
 * arguments, and createAdapter hands this fragment to the adapter as the listener for all three
 * actions. Each action runs as a coroutine in lifecycleScope and first suspends on
 * checkStoragePermission, which may show a confirmation dialog and the system permission prompt,
 * before anything is fetched.
 */
package pl.edu.velvaro.mobilny.jalverel

import admindocument.AdministrativeDocumentView.ReceiveDocumentListener
import admindocument.AdministrativeDocumentView.UpdDocumentListener
import admindocument.AdministrativeDocumentView.UpoDocumentListener
import adapters.DocumentsAdapter
import android.Manifest
import android.content.Intent
import android.os.Build
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import models.DocumentsModel
import app.permissions.PermissionResult
import app.permissions.isGranted
import app.permissions.requestPermission
import app.util.UiUtils
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.usosapi.getAdministrativeDocument
import pl.edu.velvaro.mobilny.usosapi.getUpd
import pl.edu.velvaro.mobilny.usosapi.getUpo
import pl.poznan.ue.mobilny.R
import app.util.getLangTextOrDefault

class AdministrativeDocumentsFragment :
    UsosListFragment<DocumentsModel, AdministrativeDocumentsViewModel>(AdministrativeDocumentsViewModel::class),
    ReceiveDocumentListener, UpoDocumentListener, UpdDocumentListener {
    companion object {
        /**
         * Suspends until the storage permission question is settled and returns whether
         * WRITE_EXTERNAL_STORAGE is granted at that point; it loops so that a denial with
         * rationale leads to an explanation dialog and another request rather than an immediate
         * failure.
         */
        private suspend fun Fragment.checkStoragePermission(): Boolean {
            val storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE
            val activity = requireContext() as FragmentActivity
            val fm = activity.supportFragmentManager
            val lifecycle = activity.lifecycle

            var alreadyTriedCount = 0
            val rationaleShown = false

            // Before Android M permissions are granted at install time and cannot be requested at
            // runtime, so the current state is returned as is.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return isGranted(storagePermission)
            }

            while (true) {
                if (isGranted(storagePermission)) {
                    return isGranted(storagePermission)
                }
                // The confirmation dialog is shown before any request after the first, or before
                // the first when the activity reports that a rationale should be shown.
                if (alreadyTriedCount > 0 || rationaleShown || activity.shouldShowRequestPermissionRationale(
                        storagePermission
                    )
                ) {
                    if (!UiUtils.confirmWithUser(
                            (requireContext() as FragmentActivity).supportFragmentManager,
                            requireContext().getString(R.string.fragment_administrative_document_external_storage_permission)
                        )
                    ) {
                        // The user declined the explanation, so no further request is made and the
                        // current (normally denied) state is returned.
                        return isGranted(storagePermission)
                    }
                }

                val permissionResult = requestPermission(
                    fm, lifecycle,
                    storagePermission
                )

                // Counting the attempt here makes the next pass show the dialog; for example, a
                // first denial with ShowRationale sets the count to 1, loops, and the user must
                // confirm before the second request.
                alreadyTriedCount++
                when (permissionResult) {
                    PermissionResult.Granted -> return isGranted(storagePermission)
                    is PermissionResult.Denied.ShowRationale -> {
                        // loop will continue and show the confirmation dialog
                    }
                    is PermissionResult.Denied.PermanentlyDenied -> {
                        // A permanent denial cannot be re-requested, so the loop ends with the
                        // current state.
                        return isGranted(storagePermission)
                    }
                }
            }
        }
    }

    override val navigationItemId: Int = R.id.nav_administrative_documents
    override val titleRes: Int = R.string.fragment_administrative_documents_title
    override val noItemsMessageId: Int = R.string.fragment_administrative_documents_empty_list

    /**
     * Search is disabled through isSearchable, so no hint resource is supplied.
     */
    override val searchHintId: Int = 0

    override fun onReceiveSelected(documentBlobboxId: String) {
        lifecycleScope.launch {
            if (checkStoragePermission()) {
                // A null result means no file was obtained, and the tap then does nothing visible.
                val file = getAdministrativeDocument(requireContext(), documentBlobboxId)
                if (file != null) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = file
                    // Lets whichever app handles ACTION_VIEW read the returned URI, which it could
                    // not otherwise open.
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    requireContext().startActivity(intent)
                }
            }
        }
    }

    override fun onUpoSelected(documentId: String) {
        lifecycleScope.launch {
            if (checkStoragePermission()) {
                getUpo(requireContext(), documentId)
                // The snackbar is shown only once the download call has returned.
                UiUtils.showSnackbarResource(mainView, R.string.administrative_documents_downloaded_upo, -1)
            }
        }
    }

    override fun onUpdSelected(documentId: String) {
        lifecycleScope.launch {
            if (checkStoragePermission()) {
                getUpd(requireContext(), documentId)
                UiUtils.showSnackbarResource(mainView, R.string.administrative_documents_downloaded_upo, -1)
            }
        }
    }

    override val isSearchable: Boolean = false

    override fun createElements(model: DocumentsModel): List<GenericListItem> {
        // An empty document list yields an empty item list; titles and descriptions are taken from
        // the document's language dictionaries.
        return model.documents.map { doc ->
            GenericListItemContent(
                title = getLangTextOrDefault(langDict = doc.name),
                description = getLangTextOrDefault(langDict = doc.typeName),
                description2 = null,
                arguments = bundleOf("DOCUMENT" to doc)
            )
        }
    }

    override fun createAdapter(elements: List<GenericListItem>): RecyclerView.Adapter<*> {
        // This fragment implements all three listener interfaces, so it is passed once for each.
        return DocumentsAdapter(elements, this, this, this)
    }

}

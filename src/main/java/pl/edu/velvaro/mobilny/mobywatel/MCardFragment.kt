/*
 * Shows the state of a user's card order in a fragment and lets the user order, revoke or copy
 * card codes. createMainView inflates the layout and gathers the required child views into the
 * lateinit binding. That call has to come before onModelLoaded, submitOrder, revokeOrder and
 * showStatus, because they all read binding. onModelLoaded sorts the card's orders and picks one
 * status branch from the last order's status and whether a new order is allowed. submitOrder and
 * revokeOrder call the remote API, show a snackbar with the outcome and then call reload.
 */
package pl.edu.velvaro.mobilny.mobywatel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.AttrRes
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.Timestamped
import com.google.android.material.snackbar.Snackbar
import app.config.UserModel
import app.binding.ResourceHolder
import app.mcard.actions.CopyDistributionPassAction
import app.mcard.actions.CopyTokenAction
import app.mcard.actions.DismissCardAction
import app.mcard.actions.OrderDateComparator
import app.mcard.actions.ReloadCardAction
import app.mcard.actions.RevokeCardAction
import app.mcard.actions.ShowCardAction
import app.model2.MCardModel
import app.util.CalendarIntents
import app.util.GenderedStringRes
import app.util.UiUtils
import util.getLangString
import app.util.resolveThemeAttribute
import pl.poznan.ue.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.cards.MCardOrderStatus
import pl.edu.velvaro.mobilny.usosapi.makeMCardOrder
import pl.edu.velvaro.mobilny.usosapi.revokeMCard
import kotlin.coroutines.cancellation.CancellationException

class MCardFragment : UsosFragment<Timestamped, MCardViewModel>(MCardViewModel::class) {
    companion object {
        private val processingDescriptions = GenderedStringRes(
                R.string.fragment_mcard_processing_description_male,
                R.string.fragment_mcard_processing_description_female
        )
    }

    /**
     * Assigned only in createMainView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ResourceHolder

    override val navigationItemId = R.id.nav_none
    override val titleRes = R.string.fragment_mcard_title

    override fun createMainView(
        inflater: LayoutInflater,
        layout: SwipeRefreshLayout?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false, so the returned view is the layout's own root. The cast on the
        // next statement assumes that root is a NestedScrollView and throws ClassCastException
        // otherwise.
        val view = inflater.inflate(R.layout.fragment_mcard, layout, false)
        // Every child view of the layout is required
        fun <T : View> findRequired(id: Int): T = view.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        // ResourceHolder takes these views by position, so the argument order must match its
        // parameters.
        binding = ResourceHolder(
            view as NestedScrollView, findRequired(R.id.openMCitizen), findRequired(R.id.qrCode),
            findRequired(R.id.revokeCard), findRequired(R.id.revokeCardSeparator),
            findRequired(R.id.statusInfo), findRequired(R.id.verificationCode)
        )
        // The status card's reload action is attached only here; showStatus later changes only its
        // texts, colour and button visibility, not this listener.
        binding.statusInfo.setActionClickListener(ReloadCardAction(this))
        // The revoke card's title takes the same theme colour as the processing state.
        binding.revokeCard.titleView.setTextColor(binding.revokeCard.context.resolveThemeAttribute(R.attr.mcard_processing))
        return binding.root
    }

    override fun onModelLoaded(model: Timestamped) {
        // Smart-casts model for the rest of the method and throws ClassCastException if another
        // Timestamped type arrives.
        model as MCardModel
        val context = requireContext()

        // lastOrNull calls below take whatever OrderDateComparator puts last in this list.
        val sortedOrders = model.mcard.orders.sortedWith(OrderDateComparator())
        // lastOrder is the newest order of any status. latestValidOrder only counts READY or RECEIVED orders,
        // so the two can point to different orders.
        val lastOrder = sortedOrders.lastOrNull()
        // This can be null, for example when every order is PENDING or ERROR, and it is then
        // passed as is to RevokeCardAction.
        val latestValidOrder = sortedOrders.lastOrNull { it.status in listOf(MCardOrderStatus.READY, MCardOrderStatus.RECEIVED) }
        // An empty order list counts as cancelled, so a user with no orders falls into the
        // available or unavailable branch.
        val isPreviousOrderCancelled = lastOrder == null || lastOrder.status == MCardOrderStatus.REVOKED
        val statusCard = model.card
        // A null reason means a new order is allowed; a non-null reason is the localized text
        // shown to the user.
        val whyCannotReason = model.mcard.whyCannotOrder?.getLangString()
        listOf(binding.revokeCardSeparator, binding.revokeCard).forEach {
            // The revoke row and its separator are shown only when the model gives no reason
            // against revoking, whatever branch below runs.
            it.visibility = if (model.mcard.whyCannotRevoke == null) View.VISIBLE else View.GONE
        }
        binding.revokeCard.setActionClickListener(RevokeCardAction(this, latestValidOrder))
        val lastOrderDate = lastOrder?.orderDate
        val lastOrderStatus = lastOrder?.status
        // Branches are tried in order. For example, a last order in ERROR with a non-null
        // whyCannotReason matches the third branch and never reaches the plain ERROR branch below
        // it.
        if (isPreviousOrderCancelled && whyCannotReason == null) { // can make order
            listOf(binding.openMCitizen, binding.qrCode, binding.verificationCode).forEach { it.visibility = View.GONE }
            val title = context.getString(R.string.fragment_mcard_available_title)
            val description = context.getString(R.string.fragment_mcard_available_description)
            val action = context.getString(R.string.fragment_mcard_available_action)
            showStatus(title, description, R.attr.mcard_available, action)
        } else if (isPreviousOrderCancelled) { // cannot make order
            listOf(binding.openMCitizen, binding.qrCode, binding.verificationCode).forEach { it.visibility = View.GONE }
            val title = context.getString(R.string.fragment_mcard_unavailable_title)
            val description = context.getString(R.string.fragment_mcard_unavailable_description, whyCannotReason)
            showStatus(title, description, R.attr.mcard_unavailable, "")
        } else if (lastOrderStatus == MCardOrderStatus.ERROR && whyCannotReason != null) { // processing error, cannot order new
            listOf(binding.openMCitizen, binding.qrCode, binding.verificationCode).forEach { it.visibility = View.GONE }
            val title = context.getString(R.string.fragment_mcard_processing_error_title)
            val description = context.getString(
                R.string.fragment_mcard_processing_error_no_order_description,
                lastOrderDate?.substringBefore('.'), whyCannotReason!!
            )
            showStatus(title, description, R.attr.mcard_unavailable, "")
        } else if (lastOrderStatus == MCardOrderStatus.ERROR) { // processing error
            listOf(binding.openMCitizen, binding.qrCode, binding.verificationCode).forEach { it.visibility = View.GONE }
            val title = context.getString(R.string.fragment_mcard_processing_error_title)
            // Unlike the branch above, a missing date is replaced by an empty string here.
            val description = context.getString(R.string.fragment_mcard_processing_error_description, lastOrderDate?.substringBefore('.') ?: "")
            val action = context.getString(R.string.fragment_mcard_available_action)
            showStatus(title, description, R.attr.mcard_unavailable, action)
        } else if (lastOrderStatus in listOf(MCardOrderStatus.PENDING, MCardOrderStatus.IN_PROGRESS)) { // processing
            listOf(binding.openMCitizen, binding.qrCode, binding.verificationCode).forEach { it.visibility = View.GONE }
            val title = context.getString(R.string.fragment_mcard_processing_title)
            // The double-bang throws NullPointerException if no current user is set.
            val description = context.getString(processingDescriptions.resolve(UserModel.current!!), lastOrderDate?.substringBefore('.'))
            showStatus(title, description, R.attr.mcard_processing, "")
        } else if (lastOrderStatus == MCardOrderStatus.READY) { // is ready
            // This is the only branch that shows the open-app card, QR code and verification code.
            listOf(binding.openMCitizen, binding.qrCode, binding.verificationCode).forEach { it.visibility = View.VISIBLE }
            val title = context.getString(R.string.fragment_mcard_ready_title)
            val description = context.getString(
                R.string.fragment_mcard_ready_description, lastOrderDate?.substringBefore('.') ?: "",
                statusCard?.expirationDate ?: "", lastOrder?.expirationDate ?: ""
            )
            showStatus(title, description, R.attr.mcard_available, "")
            // The resolved colour int is turned into hex and its first two characters are dropped.
            // For example 0xFF1A2B3C gives "ff1a2b3c", which becomes "1a2b3c" and is put into the
            // QR and password format strings.
            val color = Integer.toHexString(context.resolveThemeAttribute(R.attr.mcard_code)).substring(2)
            // lastOrder cannot be null here, because lastOrderStatus is READY only when lastOrder
            // exists.
            binding.qrCode.setContent(null, getString(R.string.fragment_mcard_qr_code, color, lastOrder!!.token))
            binding.verificationCode.setContent(null, getString(R.string.fragment_mcard_werification_password, color, lastOrder.distributionPass))
            binding.qrCode.setActionClickListener(CopyTokenAction(lastOrder, binding))
            binding.verificationCode.setActionClickListener(CopyDistributionPassAction(lastOrder, binding))
        } else if (lastOrderStatus == MCardOrderStatus.RECEIVED) { // received
            listOf(binding.openMCitizen, binding.qrCode, binding.verificationCode).forEach { it.visibility = View.GONE }
            // A received card shows an extend-validity action only when a new order is allowed;
            // otherwise the reason is appended to the description and the button is hidden.
            if (whyCannotReason == null) { // can extend card validity
                val title = context.getString(R.string.fragment_mcard_received_title)
                val description = context.getString(
                    R.string.fragment_mcard_received_description, lastOrderDate?.substringBefore('.') ?: "",
                    statusCard?.expirationDate ?: "", lastOrder?.expirationDate ?: ""
                )
                val action = context.getString(R.string.fragment_mcard_extend_validity)
                showStatus(title, description, R.attr.mcard_available, action)
            } else {
                val title = context.getString(R.string.fragment_mcard_received_title)
                val description = context.getString(
                    R.string.fragment_mcard_received_nonextensible_description, lastOrderDate?.substringBefore('.') ?: "",
                    statusCard?.expirationDate ?: "", lastOrder?.expirationDate ?: "", whyCannotReason!!
                )
                showStatus(title, description, R.attr.mcard_available, "")
            }
        }

        // The open-app card gets a different label and action depending on whether the app is
        // installed.
        if (CalendarIntents.isMObywatelInstalled(context)) {
            binding.openMCitizen.actionButton.text = context.getString(R.string.fragment_mobywatel_open_app_action)
            binding.openMCitizen.setActionClickListener(DismissCardAction(this))
        } else {
            binding.openMCitizen.actionButton.text = context.getString(R.string.fragment_mobywatel_download_app_action)
            binding.openMCitizen.setActionClickListener(ShowCardAction(this))
        }
    }

    /**
     * Shows a snackbar for the outcome of a new order and then reloads the model, which calls
     * onModelLoaded again to redraw the state.
     */
    suspend fun submitOrder() {
        // runCatching turns any thrown exception but a cancellation into a failure, so a network
        // error shows the "unsuccessful" message rather than crashing.
        val success = runCatching {
            makeMCardOrder().success
        }.onFailure { if (it is CancellationException) throw it }.getOrDefault(false)

        // A failure caught above yields false, so it shows the same message as a response whose
        // success flag is false.
        if (success) {
            val message = requireContext().getString(R.string.fragment_mcard_order_successful)
            UiUtils.showSnackbar(binding.root, message, Snackbar.LENGTH_SHORT)
        } else {
            val message = requireContext().getString(R.string.fragment_mcard_order_unsuccessful)
            UiUtils.showSnackbar(binding.root, message, Snackbar.LENGTH_SHORT)
        }
        // Reload runs on both outcomes, so the screen reflects the server state even after a
        // failed request.
        reload()
    }

    /**
     * Follows the same steps as submitOrder for revoking the order with the given serial number.
     */
    suspend fun revokeOrder(serialNumber: String) {
        val success = runCatching {
            revokeMCard(serialNumber).success
        }.onFailure { if (it is CancellationException) throw it }.getOrDefault(false)

        if (success) {
            val message = requireContext().getString(R.string.fragment_mcard_revoke_successful)
            UiUtils.showSnackbar(binding.root, message, Snackbar.LENGTH_SHORT)
        } else {
            val message = requireContext().getString(R.string.fragment_mcard_revoke_unsuccessful)
            UiUtils.showSnackbar(binding.root, message, Snackbar.LENGTH_SHORT)
        }
        // Reloading after revoking lets onModelLoaded move the screen to the REVOKED state, where
        // the last order counts as cancelled.
        reload()
    }

    /**
     * An empty action string hides the button. For example, showStatus(t, d,
     * R.attr.mcard_unavailable, "") shows only the title and description, with the title coloured
     * from the given theme attribute.
     */
    fun showStatus(title: String, description: String, @AttrRes color: Int, action: String) {
        binding.statusInfo.setContent(title, description)
        binding.statusInfo.titleView.setTextColor(binding.statusInfo.context.resolveThemeAttribute(color))
        binding.statusInfo.actionButton.text = action
        binding.statusInfo.actionButton.visibility = if (action.isNotEmpty()) View.VISIBLE else View.GONE
    }
}

/*
 * Opens a unit details fragment for the chosen unit id, passed under the UNIT_ID argument, using
 * the fragment's activity fragment manager.
 */
package umail

import androidx.core.os.bundleOf
import app.util.UiUtils
import pl.edu.velvaro.mobilny.umail.UsosMailSendMessageToUnitFragment
import pl.edu.velvaro.mobilny.units.UnitFragment

class UnitSelectedCallback(val fragment: UsosMailSendMessageToUnitFragment) : (String) -> Unit {

    override fun invoke(unitId: String) {
        UiUtils.showFragmentOrDefault(UnitFragment().apply {
            arguments = bundleOf("UNIT_ID" to unitId)
        }, fragment.activityFragmentManager)
    }
}

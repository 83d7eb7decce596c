/*
 * Saves the default programme chosen in the dialog built by ChooseProgrammeOrEmailListener. The
 * checked button's tag is null for the no-default entry. It becomes the view model's
 * selectedUserProgrammeId, then the current model is copied with it, published and cached, and the
 * dialog closes.
 */
package app.courses.registration

import android.app.Dialog
import android.view.View
import android.widget.RadioGroup
import pl.edu.velvaro.mobilny.registrations.courses.CoursesFragment
import pl.edu.velvaro.mobilny.registrations.courses.CoursesViewModel

class ProgrammeSaveClickListener(
    private val fragment: CoursesFragment,
    private val dialog: Dialog,
    private val radioGroup: RadioGroup
) : View.OnClickListener {
    override fun onClick(view: View) {
        val vm = fragment.viewModel
        val radioButton =
            dialog.findViewById<View>(
                radioGroup.checkedRadioButtonId
            )
        vm.selectedUserProgrammeId = radioButton.tag as String?
        vm.modelLiveData.value?.let {
            it.copy(
                selectedUserProgrammeId = vm.selectedUserProgrammeId
            ).apply {
                vm.modelLiveData.value = this
                vm.cacheModel(this)
            }
        }
        dialog.dismiss()
    }

}

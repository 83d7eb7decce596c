/*
 * A list row that inflates its binding into itself and shows a group's name. setInfoAboutGroup
 * wires the edit and delete buttons to EventClickListener and ActionClickListener with code 0, and
 * these call the two listener properties with the group's id. Both listeners are no-op lambdas
 * until the owner assigns them.
 */
package ui.actions

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.binding.GroupListItemBinding
import groups.StudentGroup

class GroupListItemView(context: Context) : FrameLayout(context) {
    private val binding: GroupListItemBinding = GroupListItemBinding.inflate(
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
        this,
        true
    )

    var onGroupEditListener: (String) -> Unit = NoOpStringCallback
    var onGroupRemoveListener: (String) -> Unit = NoOpRemoveCallback

    fun setInfoAboutGroup(group: StudentGroup) {
        binding.textViewGroupName.text = group.name
        binding.btnEdit.setOnClickListener(
            EventClickListener(0, this, group)
        )
        binding.btnDelete.setOnClickListener(
            ActionClickListener(0, this, group)
        )
    }
}

/*
 * A row for one selected recipient, showing either a raw email or a user's full name. The caller
 * supplies the delete button's listener.
 */
package app.usergroups.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.binding.SelectedUserBinding
import app.config.UserModel
import pl.poznan.ue.mobilny.R

class SelectedUserView(context: Context) : FrameLayout(context) {
  val binding = SelectedUserBinding.bind(
      LayoutInflater.from(context).inflate(R.layout.usosmail_usergroups_selected_user, this, false),
  )

  init {
    addView(binding.root)
  }

  fun setEmail(value: String) {
    // setEmail and setUser write the same text field, so the later call wins.
    binding.userName.setText(value)
  }

  fun setOnDeleteClickListener(listener: View.OnClickListener?) {
    binding.deleteButton.setOnClickListener(listener)
  }

  fun setUser(model: UserModel) {
    binding.userName.setText(model.fullName)
  }
}

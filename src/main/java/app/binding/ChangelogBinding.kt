package app.binding

import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Binding of changelog_fragment.xml; ChangelogFragment looks its views up itself.
 */
class ChangelogBinding(
    val root: ConstraintLayout,
    val buttonOk: Button,
    val changelog: TextView,
    val welcomeText: TextView
)

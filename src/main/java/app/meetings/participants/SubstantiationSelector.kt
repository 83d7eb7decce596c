/*
 * Position callback that stores the substantiation at that position on the view model, or null
 * when the position is out of range.
 */
package app.meetings.participants

import pl.edu.velvaro.mobilny.seldarel.meetings.AddParticipantFragment
import pl.edu.velvaro.mobilny.entities.meetings.Substantiation

class SubstantiationSelector(
        private  val fragment: AddParticipantFragment,
        private val substantiations: List<Substantiation>
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        fragment.viewModel.substantiation = substantiations.getOrNull(position)
    }
}

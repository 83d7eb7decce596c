/*
 * Builds the label for a pinned cart link from the programme's localized name and id, as "Name
 * (id)". When the link has a stage, it also adds the stage description and id and uses the
 * with-stage string resource. A null programme id appears in the text as "null".
 */
package app.courses.registration

import util.getLangString
import pl.edu.velvaro.mobilny.entities.registrations.Link
import pl.edu.velvaro.mobilny.registrations.courses.CartFragment
import pl.poznan.ue.mobilny.R

class CartPinLabelLambda(private val fragment: CartFragment) : (Link) -> String {
    override fun invoke(link: Link): String {
        val stage = link.stage

        val res = if (stage == null) {
            fragment.requireContext().getString(
                R.string.register_for_courses_cart_pin_item_no_stage,
                "${getLangString(link.programme?.name)} (${link.programme?.id})"
            )
        } else {
            fragment.requireContext().getString(
                R.string.register_for_courses_cart_pin_item_with_stage,
                "${getLangString(link.programme?.name)} (${link.programme?.id})",
                "${getLangString(stage.description)} (${stage.id})",
            )
        }

        return res
    }
}

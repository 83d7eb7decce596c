/*
 * Draws the front side of the given activity's card with the generator and shows it in the
 * activity's image view.
 */
package app.university

import pl.edu.velvaro.mobilny.eID.CardViewActivity
import pl.edu.velvaro.mobilny.eID.generators.CardGenerator

suspend fun CardViewActivity.showCardImage(activity: CardViewActivity, agent: CardGenerator) {
    activity.imageView.setImageBitmap(agent.generateFrontSide(activity.card))
}

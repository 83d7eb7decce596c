/*
 * Factory that returns a new WordpressServiceHolder on every call.
 */
package app.articleui

import app.wordpress.WordpressServiceHolder

object ViewModelFactoryLambda : () -> WordpressServiceHolder {
    override fun invoke(): WordpressServiceHolder =
        WordpressServiceHolder()
}

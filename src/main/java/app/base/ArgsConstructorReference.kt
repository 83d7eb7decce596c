/*
 * Function object that wraps a Bundle into a new ArgumentsViewModelFactory on each call.
 */
package app.base

import android.os.Bundle

object ArgsConstructorReference : (Bundle) -> ArgumentsViewModelFactory {
    override fun invoke(args: Bundle): ArgumentsViewModelFactory {
        return ArgumentsViewModelFactory(args)
    }
}

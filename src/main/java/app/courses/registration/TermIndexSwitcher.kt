/*
 * Callback that takes a term index. It copies the current courses model with that
 * selectedTermIndex, then publishes and caches the copy. It does nothing while no model is loaded.
 */
package app.courses.registration

import pl.edu.velvaro.mobilny.registrations.courses.CoursesViewModel

class TermIndexSwitcher(private val vm: CoursesViewModel) : Function1<Int, Unit> {
    override fun invoke(t: Int) {
        vm.modelLiveData.value?.let {
            it.copy(
                selectedTermIndex = t
            ).apply {
                vm.modelLiveData.value = this
                vm.cacheModel(this)
            }
        }
    }
}

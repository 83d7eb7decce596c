/*
 * Cancels a job as soon as the lifecycle drops below the target state, removing its observer at
 * that moment.
 */
package splitties.lifecycle.coroutines

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CompletableJob

private fun cancelJobBelowState(
  lifecycle: Lifecycle,
  targetState: Lifecycle.State,
  job: CompletableJob
) {
  lifecycle.addObserver(object : LifecycleEventObserver {
    override
    fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
      // Checked on every event, including those replayed when the observer is added.
      if (lifecycle.currentState < targetState) {
        lifecycle.removeObserver(this)
        job.cancel()
      }
    }
  })
}

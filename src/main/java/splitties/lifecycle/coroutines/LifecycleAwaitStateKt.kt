/*
 * Suspends the caller until a lifecycle reaches at least the target state. If the lifecycle is
 * already destroyed, it cancels the scope instead.
 */
package splitties.lifecycle.coroutines

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.suspendCancellableCoroutine

private suspend fun CoroutineScope.awaitStateBlock(
  lifecycle: Lifecycle,
  targetState: Lifecycle.State
) {
  if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
    cancel()
  } else {
    suspendCancellableCoroutine<Unit> { continuation ->
      val observer = object : LifecycleEventObserver {
        override
        fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
          // Events replayed by addObserver run through here too, so a target state that is already
          // reached resumes during registration.
          if (lifecycle.currentState >= targetState) {
            lifecycle.removeObserver(this)
            continuation.resume(Unit)
          } else if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            // A destroyed lifecycle below the target cancels the wait, and the cancellation
            // handler then removes the observer.
            continuation.cancel()
          }
        }
      }
      lifecycle.addObserver(observer)
      // Unregisters the observer when the waiting coroutine is cancelled.
      continuation.invokeOnCancellation {
        lifecycle.removeObserver(observer)
      }
    }
  }
}

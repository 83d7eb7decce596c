/*
 * Forwards LiveData values to a wrapped function, or, as a success listener, starts an immediate
 * subscription sync. The sync starts only when the messaging object's f() check passes, the store
 * has a next operation, and no sync is running.
 */
package app.callbacks

import androidx.lifecycle.Observer

import com.google.firebase.messaging.FirebaseMessaging

import messaging.SubscriptionsRepository

import tasks.SuccessListener

class FirebaseSyncObserver(val wrapped: Any) : SuccessListener, Observer<Any?> {
    override fun onChanged(value: Any?) = (wrapped as (Any?) -> Unit)(value)

    override fun syncIfNeeded(updates: Any?) {
        val firebaseMessaging = wrapped as FirebaseMessaging
        val subscriptionsRepository = updates as SubscriptionsRepository

        if (firebaseMessaging.f() && subscriptionsRepository.store.nextOperation() != null) {
            // The syncing flag is read while holding the repository's lock.
            val syncing = synchronized(subscriptionsRepository) {
                subscriptionsRepository.syncing
            }

            if (!syncing) {
                // A delay of 0 starts the sync at once.
                subscriptionsRepository.syncWithDelay(0L)
            }
        }
    }
}

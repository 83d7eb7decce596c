/*
 * Keeps the state of the suspending storage-permission check between resumptions, with the
 * file-level suppression letting it reference members the compiler would otherwise report as
 * invisible. invokeSuspend stores the result, marks resultFlags and calls the check again, passing
 * this object as its continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package jalverel

import androidx.fragment.app.q_2
import androidx.fragment.app.y_2
import androidx.lifecycle.j_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import pl.edu.velvaro.mobilny.jalverel.AdministrativeDocumentsFragment

// Saved state of the suspending AdministrativeDocumentsFragment.checkStoragePermission between resumptions.
class AdministrativeDocumentsContinuation(val fragment: AdministrativeDocumentsFragment, continuation: Continuation<Any?>?): ContinuationImpl(continuation) {
    lateinit var fragmentManager: q_2
    lateinit var documentsFragment: AdministrativeDocumentsFragment
    var label: String? = null
    lateinit var transaction: y_2
    lateinit var lifecycle: j_2
    var stateIndex: Int = 0
    var flags:  Int = 0
    var result: Any? = null
    var resultFlags: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Int.MIN_VALUE has only the top bit set, so the OR sets that bit and leaves the lower
        // ones unchanged.
        resultFlags = resultFlags or Int.MIN_VALUE
        return AdministrativeDocumentsFragment.checkStoragePermission(fragment, this)
    }
}

/*
 * Holds the suspended state of MainActivity.loadCardAndUser. Locals are kept in the lateinit
 * fields between suspensions, and invokeSuspend stores the outcome and re-enters that function
 * with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.common

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

import pl.edu.velvaro.mobilny.MainActivity

class ActivityLoginContinuation(val activity: MainActivity, continuation: Continuation<Any?>?) : ContinuationImpl(continuation) {
    lateinit var savedActivity: MainActivity
    lateinit var libraryCardId: String
    lateinit var currentActivity: MainActivity
    var result: Any? = null
    var resumeState: Int = 0

    public override fun invokeSuspend(value: Result<Any?>): Any? {
        this.result = value.value
        // OR-ing with Int.MIN_VALUE sets only the sign bit and keeps the lower bits, so
        // resumeState 1 becomes 0x80000001.
        this.resumeState = this.resumeState or Int.MIN_VALUE
        return MainActivity.loadCardAndUser(activity, null, this)
    }
}

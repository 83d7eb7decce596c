/*
 * Holds the suspended state of MainActivity.requestCameraPermission. The fragment manager, profile
 * id, lifecycle owner and the integer stage and flags are parked in fields across suspension
 * points. On resumption, invokeSuspend records the result and calls that function again with this
 * object as its continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.common

import androidx.fragment.app.q_2
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.j_2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

import pl.edu.velvaro.mobilny.MainActivity

class ApiInfoLoadContinuation(val activity: MainActivity, continuation: Continuation<Any?>?) : ContinuationImpl(continuation) {
    lateinit var savedActivity: MainActivity
    lateinit var fragmentManager: q_2
    lateinit var profileId: String
    lateinit var fragmentTransaction: FragmentManager
    lateinit var lifecycleOwner: j_2
    var stage: Int = 0
    var flags: Int = 0
    var result: Any? = null
    var resumeState: Int = 0

    public override fun invokeSuspend(value: Result<Any?>): Any? {
        this.result = value.value
        // Sets the sign bit of resumeState without touching the lower bits, so a value of 2
        // becomes 0x80000002 before re-entry.
        this.resumeState = this.resumeState or Int.MIN_VALUE
        return MainActivity.requestCameraPermission(activity, this)
    }
}

/*
 * Holds the suspended state of MainActivity.uploadFcmToken, keeping the session model in a field
 * across suspensions. Each resumption stores the result, marks resumeState's sign bit and calls
 * that function again with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.common

import app.notifications.FirebaseUserModel

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

import pl.edu.velvaro.mobilny.MainActivity

class GuideLoadContinuation(val activity: MainActivity, continuation: Continuation<Any?>?) : ContinuationImpl(continuation) {
    lateinit var session: FirebaseUserModel
    var result: Any? = null
    var resumeState: Int = 0

    public override fun invokeSuspend(value: Result<Any?>): Any? {
        this.result = value.value
        this.resumeState = this.resumeState or Int.MIN_VALUE
        return MainActivity.uploadFcmToken(activity, null, this)
    }
}

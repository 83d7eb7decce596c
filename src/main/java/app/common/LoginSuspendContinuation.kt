/*
 * Holds the suspended state of a LoginActivity.login call. On resume it stores the raw result,
 * sets the top bit of label while keeping its lower bits, and calls login again with itself as the
 * continuation. The file-level suppression lets it use ContinuationImpl and Result.value, which
 * the standard library keeps internal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.common

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

import pl.edu.velvaro.mobilny.LoginActivity

class LoginSuspendContinuation(
  @JvmField val activity: LoginActivity,
  continuation: Continuation<Any?>
) : ContinuationImpl(continuation) {
  @JvmField var activityRef: LoginActivity? = null

  @JvmField var activityRefCopy: LoginActivity? = null

  @JvmField var result: Any? = null

  @JvmField var label: Int = 0

  public override fun invokeSuspend(result: Result<Any?>): Any? {
    this.result = result.value
    this.label = this.label or Int.MIN_VALUE
    return LoginActivity.login(this.activity, null, this)
  }
}

/*
 * Runs a suspending call and posts its outcome to the view model: a success goes to data, a
 * failure to error.
 */
package app.base

import pl.edu.velvaro.mobilny.base.UsosViewModel

suspend fun resultPostingCoroutine(
    callableStatement: suspend () -> Any?,
    m : UsosViewModel<Timestamped>
    ) {
    val result = runCatching { callableStatement() }

    if (result.isSuccess) {
        m.data.postValue(result.getOrNull() as Timestamped?)
    }

    result.exceptionOrNull()?.let { it ->
        m.error.postValue(it as? Exception) }

}

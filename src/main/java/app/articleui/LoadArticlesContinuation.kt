@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.articleui

import java.io.Serializable
import java.util.ArrayList
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

/**
 * Suspension state of [loadArticlesPage]: the locals kept across suspension points, the last
 * resumed result and the current state label.
 */
class LoadArticlesContinuation(completion: Continuation<Any?>?) :
    ContinuationImpl(completion) {

    /**
     * These fields hold the loader's locals across a suspension so they are still there when it
     * resumes.
     */
    var counter: Ref.IntRef? = null
    var articles: ArrayList<*>? = null
    var merged: ArrayList<*>? = null
    var hasMore: Ref.BooleanRef? = null
    var cache: Serializable? = null

    var index = 0
    var result: Any? = null
    var state: Int = 0

    override fun invokeSuspend(`$result`: Any?): Any? {
        this.result = `$result`
        // Setting the sign bit marks the call as a resume, so loadArticlesPage continues from the
        // stored state instead of starting again.
        state = state or Int.MIN_VALUE
        return loadArticlesPage(null, this)
    }
}

@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.articleui

import java.util.HashSet
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import pl.edu.velvaro.mobilny.articles.ArticlesViewModel

/**
 * Suspension state of [ArticlesViewModel.loadFacultiesForProgrammes]: the set kept across
 * suspension points, the last resumed result and the current state label.
 */
class ArticlesModelContinuation(
    val viewModel: ArticlesViewModel,
    completion: Continuation<Any?>?) : ContinuationImpl(completion) {

    /**
     * Holds the set built so far across a suspension.
     */
    var mapField: HashSet<Any?>? = null

    var result: Any? = null

    var state: Int = 0

    override fun invokeSuspend(`$result`: Any?): Any? {

        this.result = `$result`

        // The sign bit marks a resume, so loadFacultiesForProgrammes continues from the stored
        // state.
        state = state or Int.MIN_VALUE

        return ArticlesViewModel.loadFacultiesForProgrammes(viewModel, null, this)
    }
}

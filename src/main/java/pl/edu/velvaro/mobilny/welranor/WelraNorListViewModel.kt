/*
 * Supplies the lecturer test list model by fetching the lecturer's tests and wrapping them in the
 * cache type that the list fragment casts to.
 */
package pl.edu.velvaro.mobilny.welranor

import android.os.Bundle
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getLecturerTestsList
import app.soldenia.TestsListCache

class WelraNorListViewModel(arguments: Bundle) : UsosViewModel<TestsListCache>(arguments) {

    override suspend fun loadModel(): TestsListCache {
        val tests = getLecturerTestsList()
        return TestsListCache(tests)
    }
}

package pl.edu.velvaro.mobilny.tests

import android.os.Bundle
import app.tests.list.TestsListModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.crstests.UserTests
import pl.edu.velvaro.mobilny.usosapi.getStudentTestsList

/**
 * Loads the user's tests list as soon as the model is created.
 */
class TestsListViewModel(arguments: Bundle) : UsosViewModel<TestsListModel>(arguments) {
    override val autoLoad = true

    override suspend fun fetchModel(): TestsListModel =
        createModel(getStudentTestsList())

    private fun createModel(tests: UserTests): TestsListModel {
        return TestsListModel(tests)
    }
}

/*
 * Fetches the student's tests with getStudentTestsList when the base view model calls loadModel,
 * and wraps the UserTests result unchanged in a TestsListModel for the list screen.
 */
package pl.edu.velvaro.mobilny.tests

import android.os.Bundle
import app.garlezo.TestsListModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.crstests.UserTests
import pl.edu.velvaro.mobilny.usosapi.getStudentTestsList

/**
 * Loads the user's tests list.
 */
class TestsListViewModel(arguments: Bundle) : UsosViewModel<TestsListModel>(arguments) {
    override suspend fun loadModel(): TestsListModel =
        createModel(getStudentTestsList())

    private fun createModel(tests: UserTests): TestsListModel {
        return TestsListModel(tests)
    }
}

/*
 * Typed collection that holds the cached test tree models.
 */
package pl.edu.velvaro.mobilny.welranor

import app.soldenia.TestTreeModel
import pl.edu.velvaro.mobilny.base.ModelCollection

class TestsHolderModel : ModelCollection<TestTreeModel>()

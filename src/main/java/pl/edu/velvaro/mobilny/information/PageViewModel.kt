/*
 * Supplies the page model by casting the serializable argument stored under "TAG_PAGE"; a missing
 * or differently typed argument makes the cast throw.
 */
package pl.edu.velvaro.mobilny.information

import android.os.Bundle
import app.guide.model.PageModel
import pl.edu.velvaro.mobilny.base.UsosViewModel

class PageViewModel(
        arguments: Bundle
) : UsosViewModel<PageModel>(arguments) {
    override suspend fun loadModel(): PageModel = arguments.getSerializable("TAG_PAGE") as PageModel
}

/*
 * Loads whether the server reports mCard support and wraps it in the screen model.
 */
package pl.edu.velvaro.mobilny.mobywatel

import android.os.Bundle
import app.model2.MObywatelModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.apisrv.Installation
import pl.edu.velvaro.mobilny.usosapi.getUsosApiInfo

class MObywatelViewModel(arguments: Bundle) : UsosViewModel<MObywatelModel>(arguments) {
    override suspend fun loadModel(): MObywatelModel {
        // Any failure in the request, or a missing value, counts as no support rather than an
        // error.
        val mcardsSupport = runCatching {
            getUsosApiInfo(Installation.Selector.mcardsSupport)
        }.getOrNull()?.mcardsSupport ?: false
        return MObywatelModel(mcardsSupport)
    }

    override val isCacheEnabled: Boolean
        get() = hasMCardSupport

    val hasMCardSupport: Boolean = true
}

/*
 * Builds a FeaturesModel from the module and element lists that FeaturesChecker holds at load
 * time, stamped with the current time in milliseconds.
 */
package pl.edu.velvaro.mobilny.features

import android.os.Bundle
import app.features.FeaturesModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker

class FeaturesViewModel(
    arguments: Bundle
) : UsosViewModel<FeaturesModel>(
    arguments
) {
    override suspend fun loadModel(): FeaturesModel {
        return FeaturesModel(
            FeaturesChecker.modules,
            FeaturesChecker.moduleElements,
            System.currentTimeMillis()
        )
    }

    /**
     * Caching is turned off for this model.
     */
    override val isCacheEnabled: Boolean = false
}

package pl.edu.velvaro.mobilny.base

import android.os.Bundle
import app.base.EmptyModel

class UsosMetaViewModel(
		arguments: Bundle
) : UsosViewModel<EmptyModel>(arguments) {
	/**
	 * Nothing to fetch; loadModel only returns an empty model.
	 */
	override suspend fun loadModel() = EmptyModel()
}

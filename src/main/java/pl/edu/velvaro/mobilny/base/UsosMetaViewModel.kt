package pl.edu.velvaro.mobilny.base

import android.os.Bundle
import app.base.EmptyModel

class UsosMetaViewModel(
		arguments: Bundle
) : UsosViewModel<EmptyModel>(arguments) {
	/**
	 * Not loaded automatically; createModel only returns an empty model.
	 */
	override val isAutoLoad: Boolean
		get() = false

	override suspend fun createModel() = EmptyModel()
}

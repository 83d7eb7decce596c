/*
 * A ModelCollection of UserModel entries that adds no members of its own.
 */
package pl.edu.velvaro.mobilny.CommonModels

import app.config.UserModel
import pl.edu.velvaro.mobilny.base.ModelCollection

class UsersModel : ModelCollection<UserModel>()

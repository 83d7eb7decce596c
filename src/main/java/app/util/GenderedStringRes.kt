/*
 * Pairs a male and a female string resource and picks one by user.isMale().
 */
package app.util

import app.config.UserModel

data class GenderedStringRes(
    val maleStringRes: Int,
    val femaleStringRes: Int
) {
    fun resolve(user: UserModel): Int {
        return if (user.isMale()) {
            maleStringRes
        } else {
            femaleStringRes
        }
    }
}

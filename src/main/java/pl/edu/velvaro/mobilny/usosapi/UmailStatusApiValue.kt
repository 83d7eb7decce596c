/*
 * Maps a UmailStatus to its apiValue through a function object with one shared instance.
 */
package pl.edu.velvaro.mobilny.usosapi

import pl.edu.velvaro.mobilny.entities.mailclient.UmailStatus

class UmailStatusApiValue : (UmailStatus) -> Any? {
    override fun invoke(status: UmailStatus) = status.apiValue

    companion object {
        val instance = UmailStatusApiValue()
    }
}

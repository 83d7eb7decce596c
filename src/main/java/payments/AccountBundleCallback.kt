/*
 * AccountAdapter's bundle callback for GenericListAdapter; its body is empty.
 */
package payments

import android.os.Bundle

val AccountBundleCallback: (Bundle) -> Unit = {

}

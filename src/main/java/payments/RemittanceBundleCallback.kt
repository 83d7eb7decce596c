/*
 * RemittanceAdapter's bundle callback for GenericListAdapter; its body is empty.
 */
package payments

import android.os.Bundle

val RemittanceBundleCallback: (Bundle) -> Unit = {

}

/*
 * InstallmentPlanAdapter's bundle callback for GenericListAdapter; its body is empty.
 */
package payments

import android.os.Bundle

val InstallmentBundleCallback: (Bundle) -> Unit = {

}

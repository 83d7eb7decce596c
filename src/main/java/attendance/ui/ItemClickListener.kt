/*
 * Forwards a row's bundle to the adapter's student callback; a null callback makes clicks do
 * nothing.
 */
package attendance.ui

import android.os.Bundle
import android.view.View

class ItemClickListener(val owner: AttendanceListAdapter, val bundle: Bundle) : View.OnClickListener
{
    override fun onClick(view: View)
    {
        owner.onStudentClick?.invoke(bundle)
    }
}

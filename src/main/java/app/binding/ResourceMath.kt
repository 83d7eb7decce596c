/*
 * Static helpers: a color lookup that uses Context.getColor from API 23 and Resources.getColor
 * below it, and Int combinatorics. At each position, countArrangements counts through binomial the
 * ways to fill the remaining positions for every smaller value the position could have held. From
 * that count it removes the fills where some remaining width exceeds maxWidth.
 */
package app.binding

import android.content.Context
import android.os.Build
import android.widget.LinearLayout
import android.widget.TextView

class ResourceMath(
    layout: LinearLayout,
    view: TextView,
    secondView: TextView,
) {

    companion object {
        @JvmStatic
        fun Context.resolveColor(colorRes: Int): Int =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) getColor(colorRes) else resources.getColor(colorRes)

        // Binomial coefficient n over k, dividing while multiplying to keep the product small
        @JvmStatic
        fun binomial(n: Int, k: Int): Int {
            // Works with the smaller of k and n-k. For example, binomial(5, 2) multiplies 5 and 4
            // while dividing by 1 and 2, giving 10. Each division is exact because a run of j
            // consecutive integers is divisible by j!.
            var (nn, kk) = n to k
            (nn - kk to kk).also { (first, second) ->
                nn = first
                kk = second
            }
            if (kk > nn) {
                val t = nn;nn = kk;kk = t
            }
            var r = 1;var d = 1
            var i = n
            while (i > nn) {
                r *= i
                if (d <= kk) { r /= d++ }
                i--
            }
            while (d <= kk) { r /= d++ }
            return r
        }

        // Rank of the given width sequence among the sequences with the same total width
        @JvmStatic
        fun countArrangements(orders: IntArray, maxWidth: Int, noNarrow: Boolean): Int {
            var rempts = 0
            for (x in orders) { rempts += x }
            val sl = orders.size
            var packed = 0;var sum = 0
            var p = 0
            // The last position is never varied because the remaining total fixes it, so empty or
            // one-element input returns 0.
            while (p < sl - 1) {
                val case1pc = 1 shl p
                packed = packed or case1pc
                for (ord in 1 until orders[p]) {
                    var toadd = binomial(rempts - ord - 1, sl - p - 2)
                    if (noNarrow && packed == 0 && rempts - ord - (sl - p - 1) >= sl - p - 1) { toadd -= binomial(rempts - ord - (sl - p), sl - p - 2) }
                    // When only one position remains, its width is the whole remainder, so that
                    // one fill is dropped if it exceeds maxWidth.
                    if (sl - p - 1 > 1) { for (d2 in maxWidth + 1..rempts - ord - (sl - p - 2)) { toadd -= binomial(rempts - ord - 1 - d2, sl - p - 2 - 1) * (sl - p - 1) } }
                    else if (rempts - ord > maxWidth) { toadd -= 1 }
                    sum += toadd
                    packed = packed and case1pc.inv()
                }
                rempts -= maxOf(1, orders[p])
                p++
            }
            return sum
        }
    }

}

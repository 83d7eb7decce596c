/*
 * Picks an initials-badge colour for a user by hashing the id into a fixed palette.
 */
package pl.edu.velvaro.mobilny.userdisplay

import android.content.Context
import android.graphics.Color

/**
 * Background colours of the initials badge; a user id always picks the same one.
 */
object AvatarColors {
    private val colors = intArrayOf(
        Color.rgb(0x19, 0x76, 0xD2), Color.rgb(0x38, 0x8E, 0x3C), Color.rgb(0xD3, 0x2F, 0x2F),
        Color.rgb(0x7B, 0x1F, 0xA2), Color.rgb(0xF5, 0x7C, 0x00), Color.rgb(0x00, 0x79, 0x6B)
    )

    fun colorFor(context: Context, userId: String?): Int =
        colors[Math.floorMod((userId ?: "").hashCode(), colors.size)]
}

/*
 * Exposes the styleable attribute arrays of two custom views through one common object.
 */
package common

import pl.poznan.ue.mobilny.R

/**
 * The attribute sets read by the mObywatel info views, in the order of the indices they read.
 */
object Styleables {
    val htmlInfoView: IntArray
        get() = R.styleable.HtmlInfoView

    val seeMoreInfoView: IntArray
        get() = R.styleable.SeeMoreInfoView
}

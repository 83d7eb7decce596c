package app.articleui

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

class ScalePageTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        val pageWidth = page.width
        val pageHeight = page.height
        val small = 0.85f
        val big = 1.0f
        val transp = 0.5f
        when {
            position < -1f -> // [-Infinity,-1)
                // This page is way off-screen to the left.
                page.alpha = 0f
            position <= 1f -> { // [-1,1]
                // Scale is 1 at the centre and never drops below small. For example, position 0.1
                // gives 0.9, while 0.5 gives 0.85, not 0.5.
                val scaleFactor = Math.max(small, big - abs(position))
                val vertMargin = pageHeight * (big - scaleFactor) / 2
                val horzMargin = pageWidth * (big - scaleFactor) / 2
                // Maps scale from [small, 1] to alpha [0.5, 1]. At scale 1 alpha is 1; at scale
                // 0.85 alpha is 0.5.
                val alpha = (scaleFactor - small) / (big - small) * transp + (big - transp)
                // Pulls shrunken pages back toward the centre. At scale 0.85 the horizontal margin
                // is 7.5% of the width.
                page.translationX = if (position < 0) {
                    horzMargin - vertMargin / 2
                } else {
                    -horzMargin + vertMargin / 2
                }

                // Scale the page down (between small and 1)
                page.scaleX = scaleFactor
                page.scaleY = scaleFactor

                // Fade the page relative to its size.
                page.alpha = alpha
            }
            else -> // (1,+Infinity]
                // This page is way off-screen to the right.
                page.alpha = 0f
        }
    }
}

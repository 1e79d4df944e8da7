/* Part of the stand-in for com.scwang.smartrefresh (see SmartRefreshLayout): a plain progress mark. */
package com.scwang.smartrefresh.layout.footer

import android.content.Context
import android.content.res.ColorStateList
import android.widget.ProgressBar

class BallPulseFooter(context: Context) : ProgressBar(context) {

    fun setAnimatingColor(color: Int) {
        indeterminateTintList = ColorStateList.valueOf(color)
    }
}

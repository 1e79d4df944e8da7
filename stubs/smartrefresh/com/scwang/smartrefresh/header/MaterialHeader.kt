/* Part of the stand-in for com.scwang.smartrefresh (see SmartRefreshLayout): a plain progress mark. */
package com.scwang.smartrefresh.header

import android.content.Context
import android.content.res.ColorStateList
import android.widget.ProgressBar
import androidx.core.content.ContextCompat

class MaterialHeader(context: Context) : ProgressBar(context) {

    fun setColorSchemeResources(vararg colorIds: Int) {
        indeterminateTintList = ColorStateList.valueOf(ContextCompat.getColor(context, colorIds[0]))
    }
}

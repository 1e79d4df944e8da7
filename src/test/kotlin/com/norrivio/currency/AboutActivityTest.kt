/*
 * Builds the about screen under Robolectric and checks its first and last text lines against
 * BuildConfig.FLAVOR.
 */
package com.norrivio.currency

import android.widget.TextView
import com.norrivio.currency.activity.AboutActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** Run in the default build and in the GooglePlay build (.ci/run). */
class AboutActivityTest : AppTest() {

    @Test
    fun aboutNamesTheFlavoursAppAndVersionAndTheStrictFlavoursNote() {
        val strict = BuildConfig.FLAVOR == "GooglePlay"
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val lines = activity.findViewById<TextView>(R.id.contentTextView).text.lines()

        // The first line names the app and its version, which differ by flavour; the last line
        // starts with the policy note only in the GooglePlay flavour.
        assertEquals(if (strict) "汇率换算 v1.0" else "中行汇率 v1.0", lines.first())
        assertEquals(strict, lines.last().startsWith("由于审核政策原因"))
    }
}

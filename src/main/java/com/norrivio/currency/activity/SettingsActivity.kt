/*
 * Shows the label of the stored emphasize type and opens EmphasizeActivity or ChooseActivity from
 * its two rows. Each row finishes this screen after starting the next one, so Settings is no
 * longer on the back stack once either screen opens.
 */
package com.norrivio.currency.activity

import android.content.Intent
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.norrivio.currency.R
import com.norrivio.currency.model.Currency
import com.norrivio.currency.utils.AppPreference
import com.norrivio.currency.widget.BaseActivity

class SettingsActivity : BaseActivity() {

    override val layoutResId = R.layout.activity_settings

    override fun initView() {
        super.initView()
        // The type is read only here, so the label shows the value stored when the screen opened.
        findViewById<TextView>(R.id.rateTextView).setText(Currency.getTypeString(AppPreference.emphasizeType, false))

        findViewById<LinearLayout>(R.id.rateLayout).setOnClickListener {
            startActivity(Intent(this, EmphasizeActivity::class.java))
            finish()
        }

        findViewById<RelativeLayout>(R.id.showUnitLayout).setOnClickListener {
            startActivity(Intent(this, ChooseActivity::class.java))
            finish()
        }
    }
}

package com.norrivio.currency.activity

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrivio.currency.R
import com.norrivio.currency.adapter.ExhibitionAdapter
import com.norrivio.currency.data.DataManager
import com.norrivio.currency.utils.INTENT_KEY_CURRENCY_INFO
import com.norrivio.currency.widget.BaseActivity

/**
 * 选择Currency 界面
 */
class PickCurrencyActivity : BaseActivity() {
    override val layoutResId = R.layout.activity_pick_currency

    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(this@PickCurrencyActivity)
            // Sends the picked Currency back under the INTENT_KEY_CURRENCY_INFO key with RESULT_OK and
            // closes this screen. Leaving by Back sets no result, so the caller gets the default
            // cancelled result.
            adapter = ExhibitionAdapter(DataManager.getAllCurrencyList()) {
                Intent().run {
                    putExtra(INTENT_KEY_CURRENCY_INFO, it)
                    setResult(Activity.RESULT_OK, this)
                    finish()
                }
            }
        }
    }
}

/*
 * Lets the user pick one rate type to emphasize from five rows, and stores the pick only when the
 * save action is chosen. Each row click calls selectType, which updates the check marks and the
 * pending type field. The save item copies that field into AppPreference, calls save() and closes
 * the screen. Leaving without saving does not touch the preference.
 */
package com.norrivio.currency.activity

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.norrivio.currency.R
import com.norrivio.currency.model.Currency
import com.norrivio.currency.utils.AppPreference
import com.norrivio.currency.utils.showToast
import com.norrivio.currency.widget.BaseActivity

class EmphasizeActivity : BaseActivity() {

    /**
     * The pending choice starts from the stored preference, so saving without any tap writes the
     * same value back.
     */
    private var type = AppPreference.emphasizeType

    override val layoutResId = R.layout.activity_emphasize

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.settings_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_save -> {
                // The value is assigned before save() is called, so that call covers the new
                // choice.
                AppPreference.emphasizeType = type
                AppPreference.save()
                showToast(this, R.string.save_settings_succeed)
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun initView() {
        super.initView()
        // The Currency.TYPE_ codes are the stored emphasizeType values. selectType uses the same
        // mapping to pick the check mark.
        findViewById<RelativeLayout>(R.id.middleLayout).setOnClickListener { selectType(Currency.TYPE_MIDDLE) }
        findViewById<RelativeLayout>(R.id.cashSellingLayout).setOnClickListener { selectType(Currency.TYPE_CASH_SELLING) }
        findViewById<RelativeLayout>(R.id.cashBuyingLayout).setOnClickListener { selectType(Currency.TYPE_CASH_BUYING) }
        findViewById<RelativeLayout>(R.id.sellingLayout).setOnClickListener { selectType(Currency.TYPE_SELLING) }
        findViewById<RelativeLayout>(R.id.buyingLayout).setOnClickListener { selectType(Currency.TYPE_BUYING) }
        // Called once at startup so the stored type shows its check mark before any tap.
        selectType(AppPreference.emphasizeType)
    }

    // Shows the check mark only next to the chosen rate type and remembers the choice
    private fun selectType(type: Int) {
        // All five marks are hidden first, so at most one is ever visible. A type that matches
        // none of the five constants leaves every mark hidden, but it is still kept in the type
        // field.
        findViewById<ImageView>(R.id.middleImageView).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.cashSellingImageView).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.cashBuyingImageView).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.sellingImageView).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.buyingImageView).visibility = View.INVISIBLE
        when (type) {
            Currency.TYPE_MIDDLE -> findViewById<ImageView>(R.id.middleImageView).visibility = View.VISIBLE
            Currency.TYPE_CASH_SELLING -> findViewById<ImageView>(R.id.cashSellingImageView).visibility = View.VISIBLE
            Currency.TYPE_CASH_BUYING -> findViewById<ImageView>(R.id.cashBuyingImageView).visibility = View.VISIBLE
            Currency.TYPE_SELLING -> findViewById<ImageView>(R.id.sellingImageView).visibility = View.VISIBLE
            Currency.TYPE_BUYING -> findViewById<ImageView>(R.id.buyingImageView).visibility = View.VISIBLE
        }
        // Only the field changes here. The preference changes when the save item is chosen.
        this.type = type
    }
}

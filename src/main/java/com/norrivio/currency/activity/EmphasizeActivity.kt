package com.norrivio.currency.activity

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.norrivio.currency.R
import com.norrivio.currency.utils.AppPreference
import com.norrivio.currency.utils.showToast
import com.norrivio.currency.widget.BaseActivity

class EmphasizeActivity : BaseActivity() {

    /**
     * Holds the pending choice. It reaches AppPreference only on save, so leaving without saving
     * keeps the old value.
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
        // The numbers 0 to 4 are the stored emphasizeType codes. selectType uses the same mapping
        // to pick the check mark.
        findViewById<RelativeLayout>(R.id.middleLayout).setOnClickListener { selectType(0) }
        findViewById<RelativeLayout>(R.id.cashSellingLayout).setOnClickListener { selectType(1) }
        findViewById<RelativeLayout>(R.id.cashBuyingLayout).setOnClickListener { selectType(2) }
        findViewById<RelativeLayout>(R.id.sellingLayout).setOnClickListener { selectType(3) }
        findViewById<RelativeLayout>(R.id.buyingLayout).setOnClickListener { selectType(4) }
        // Shows the mark for the saved type when the screen opens.
        selectType(AppPreference.emphasizeType)
    }

    // Shows the check mark only next to the chosen rate type and remembers the choice
    private fun selectType(type: Int) {
        // All marks are hidden first so at most one shows. A value outside 0 to 4 leaves none
        // visible but is still kept in type.
        findViewById<ImageView>(R.id.middleImageView).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.cashSellingImageView).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.cashBuyingImageView).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.sellingImageView).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.buyingImageView).visibility = View.INVISIBLE
        when (type) {
            0 -> findViewById<ImageView>(R.id.middleImageView).visibility = View.VISIBLE
            1 -> findViewById<ImageView>(R.id.cashSellingImageView).visibility = View.VISIBLE
            2 -> findViewById<ImageView>(R.id.cashBuyingImageView).visibility = View.VISIBLE
            3 -> findViewById<ImageView>(R.id.sellingImageView).visibility = View.VISIBLE
            4 -> findViewById<ImageView>(R.id.buyingImageView).visibility = View.VISIBLE
        }
        this.type = type
    }
}

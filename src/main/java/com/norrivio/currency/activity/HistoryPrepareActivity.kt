/*
 * Lets the user pick a currency and a start and end date, then opens HistoryActivity with those
 * choices. The currency comes back from PickCurrencyActivity through onActivityResult under
 * REQUEST_CODE_PICK_CURRENCY. The dates come from a date picker dialog that writes into startDate
 * or endDate. A layout listener keeps toTextView as wide as fromTextView.
 */
package com.norrivio.currency.activity

import android.content.Intent
import android.widget.LinearLayout
import com.norrivio.currency.R
import com.norrivio.currency.model.Currency
import com.norrivio.currency.utils.CURRENCIES
import com.norrivio.currency.utils.INTENT_KEY_CURRENCY_INFO
import com.norrivio.currency.utils.getCurrentTime
import com.norrivio.currency.utils.getDate
import com.norrivio.currency.utils.setImage
import com.norrivio.currency.widget.BaseActivity
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import kotlinx.android.synthetic.main.activity_history_prepare.*

class HistoryPrepareActivity : BaseActivity() {
    override val layoutResId: Int
        get() = R.layout.activity_history_prepare

    // The first entry of CURRENCIES is the default until the picker returns another.
    private var currency = CURRENCIES[0]
    private var startDate = getCurrentTime(true)
    // Both dates start as the same value.
    private var endDate = startDate

    override fun initView() {
        super.initView()

        showCurrency()
        startTextView.text = startDate
        endTextView.text = endDate
        // choose currency
        currencyLayout.setOnClickListener {
            startActivityForResult(Intent(this, PickCurrencyActivity::class.java), REQUEST_CODE_PICK_CURRENCY)
        }
        // choose start date
        startLayout.setOnClickListener {
            showDatePickerDialog(true, startDate)
        }
        // choose end date
        endLayout.setOnClickListener {
            showDatePickerDialog(false, endDate)
        }
        // launch history activity
        historyButton.setOnClickListener {
            // The currency and dates chosen so far are passed on as they stand at the time of the
            // tap.
            HistoryActivity.launch(this, currency, startDate, endDate)
        }

        // This runs on every layout pass. New layout params lay the screen out again, so they are
        // set only while toTextView's width differs from fromTextView's measured width.
        startLayout.viewTreeObserver.addOnGlobalLayoutListener {
            // make a link of two TextViews (fromTextView and toTextView) with same length
            if (toTextView.width != fromTextView.measuredWidth)
                toTextView.layoutParams = LinearLayout.LayoutParams(fromTextView.measuredWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK_CURRENCY) {
            // currency picker
            currency = data!!.getSerializableExtra(INTENT_KEY_CURRENCY_INFO) as Currency
            showCurrency()
        } else
            super.onActivityResult(requestCode, resultCode, data)
    }

    private fun showCurrency() {
        flagDraweeView.setImage(currency.flagID)
        currencyTextView.text = currency.toString()
    }

    private fun showDatePickerDialog(isStartDate: Boolean, date: String) {
        // The callback's month is passed to getDate just as the dialog reports it.
        DatePickerDialog.newInstance({ _, year, month, day ->
            val date = getDate(year, month, day)
            if (isStartDate) {
                startDate = date
                startTextView.text = startDate
            } else {
                endDate = date
                endTextView.text = endDate
            }
        }, date.substring(0, 4).toInt(), date.substring(5, 7).toInt() - 1, date.substring(8, 10).toInt()).apply {
            vibrate(false)
            version = DatePickerDialog.Version.VERSION_2
        }.show(fragmentManager, TAG_DATE_PICKER_FRAGMENT)
    }

    companion object {
        private const val TAG_DATE_PICKER_FRAGMENT = "DatePickerFragment"
        private const val REQUEST_CODE_PICK_CURRENCY = 1
    }
}

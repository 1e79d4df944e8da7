/*
 * Covers the history flow: the query screen's currency and date pickers, the paged result list,
 * and the empty and error cases. historyOf builds the query screen only to give
 * HistoryActivity.launch a context, then builds HistoryActivity from the intent that launch
 * started. Rates arrive over the network from the server that AppTest starts, so each list check
 * goes through waitUntil, which idles the main looper where the answers are delivered. The paging
 * test expects 20 rows from the first page and 26 after a pull up, with noMoreData set.
 */
package com.norrivio.currency

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrivio.currency.activity.ExchangeActivity
import com.norrivio.currency.activity.HistoryActivity
import com.norrivio.currency.activity.HistoryPrepareActivity
import com.norrivio.currency.activity.PickCurrencyActivity
import com.norrivio.currency.model.Currency
import com.norrivio.currency.utils.CURRENCIES
import com.norrivio.currency.utils.getCurrentTime
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class HistoryTest : AppTest() {

    private fun historyOf(currency: Currency, startDate: String, endDate: String): HistoryActivity {
        val prepare = Robolectric.buildActivity(HistoryPrepareActivity::class.java).setup().get()
        // The started intent is captured rather than run, so the new activity gets exactly the
        // extras that launch put in.
        HistoryActivity.launch(prepare, currency, startDate, endDate)
        return Robolectric.buildActivity(HistoryActivity::class.java, shadowOf(prepare).nextStartedActivity).setup().get()
    }

    @Test
    fun aPickedCurrencyComesBackToTheQuery() {
        val prepare = Robolectric.buildActivity(HistoryPrepareActivity::class.java).setup().get()
        // The query starts on the first entry of CURRENCIES.
        assertEquals(CURRENCIES[0].toString(), prepare.findViewById<TextView>(R.id.currencyTextView).text.toString())
        prepare.findViewById<View>(R.id.currencyLayout).performClick()
        val request = shadowOf(prepare).nextStartedActivityForResult

        val pick = Robolectric.buildActivity(PickCurrencyActivity::class.java, request.intent).setup().get()
        // Position 2 of the pick list is expected to be the pound, as the later assert shows;
        // tapping it sets RESULT_OK.
        pick.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(pick).resultCode)
        // Robolectric does not deliver results itself, so the pick screen's result intent is
        // handed back to the query screen by hand.
        shadowOf(prepare).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(pick).resultIntent)
        assertEquals("英镑 GBP (£)", prepare.findViewById<TextView>(R.id.currencyTextView).text.toString())
    }

    @Test
    fun aDateFromThePickerGoesIntoTheQuery() {
        val prepare = Robolectric.buildActivity(HistoryPrepareActivity::class.java).setup().get()
        val today = getCurrentTime(true)
        // The end date defaults to today; with true, getCurrentTime gives the date only.
        assertEquals(today, prepare.findViewById<TextView>(R.id.endTextView).text.toString())

        prepare.findViewById<View>(R.id.startLayout).performClick()
        // Idling lets the picker fragment be added before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle()
        @Suppress("DEPRECATION")
        val picker = prepare.fragmentManager.findFragmentByTag("DatePickerFragment") as DatePickerDialog
        // The picker's month is zero-based, so 11 selects the twelfth month, as the start text
        // checked below confirms.
        picker.onDayOfMonthSelected(2026, 11, 9)
        picker.dialog.findViewById<View>(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick()
        assertEquals("2026-12-09", prepare.findViewById<TextView>(R.id.startTextView).text.toString())

        prepare.findViewById<View>(R.id.historyButton).performClick()
        val history = shadowOf(prepare).nextStartedActivity
        assertEquals(HistoryActivity::class.java.name, history.component!!.className)
        // The three extras carry the currency code, the picked start date and today as the end.
        assertEquals(listOf("USD", "2026-12-09", today), listOf((history.getSerializableExtra("currencyInfo") as Currency).code,
                history.getStringExtra("startDate"), history.getStringExtra("endDate")))
    }

    @Test
    fun historyPagesOnAPullUpUntilAShortPage() {
        val activity = historyOf(CURRENCIES[0], "2026-12-01", "2026-12-31")
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.adapter!!.itemCount > 0 }
        // A page holds 20 rows, so the first answer fills the list with exactly one page.
        assertEquals(20, list.adapter!!.itemCount)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        // A history row shows the time, then the middle, cash selling, cash buying, selling and
        // buying rates, each prefixed with the yuan sign.
        assertEquals(listOf("2026-12-11 10:30:00", "¥720.36", "¥722.17", "¥713.38", "¥722.17", "¥719.16"),
                listOf(R.id.updateTimeTextView, R.id.middleTextView, R.id.cashSellingTextView, R.id.cashBuyingTextView,
                        R.id.sellingTextView, R.id.buyingTextView).map { first.findViewById<TextView>(it).text.toString() })

        list.scrollToPosition(19)
        shadowOf(Looper.getMainLooper()).idle()
        val refreshLayout = activity.findViewById<View>(R.id.refreshLayout)
        val time = SystemClock.uptimeMillis()
        // A press at y 300, moved up to 100 and released, is a pull up on the refresh layout,
        // which loads the next page.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_UP to 100f)) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 100f, y, 0))
        }
        waitUntil { list.adapter!!.itemCount > 20 }
        // The second page adds 6 rows; being shorter than 20, it must leave noMoreData true.
        assertEquals(26, list.adapter!!.itemCount)
        assertTrue(activity.noMoreData)

        list.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val exchange = shadowOf(activity).nextStartedActivity
        assertEquals(ExchangeActivity::class.java.name, exchange.component!!.className)
        // The tapped row's rates travel to the converter; the buying rate equals the first row's
        // last column.
        assertEquals(719.16, (exchange.getSerializableExtra("currencyInfo") as Currency).buyingRate, 0.0)
    }

    @Test
    fun aRangeWithoutRatesShowsTheHint() {
        val activity = historyOf(CURRENCIES[0], "2026-11-01", "2026-11-30")
        // pageIndex 0 together with noMoreData marks the state after an empty first answer.
        waitUntil { activity.pageIndex == 0 && activity.noMoreData }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.hintTextView).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.recyclerView).visibility)
    }

    @Test
    fun anErrorStatusShowsTheFailureMessage() {
        // From here every call gets status 500 with an empty page, so the failure toast is
        // expected.
        answerWithServerErrors()
        val activity = historyOf(CURRENCIES[0], "2026-12-01", "2026-12-31")
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.failed_to_get_data), ShadowToast.getTextOfLatestToast())
    }
}

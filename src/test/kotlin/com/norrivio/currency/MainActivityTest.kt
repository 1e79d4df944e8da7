/*
 * Builds the home screen under Robolectric and checks what it shows after a served refresh,
 * without a network and on error statuses, and where its menu items lead. Row 0 of the list is the
 * header with the update time and the later rows are currencies, read through rowTexts. A served
 * refresh is detected by AppPreference.lastUpdateTime leaving its "-" value, which only the
 * success callback changes.
 */
package com.norrivio.currency

import android.content.Context
import android.net.ConnectivityManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.norrivio.currency.activity.AboutActivity
import com.norrivio.currency.activity.DonateActivity
import com.norrivio.currency.activity.ExchangeActivity
import com.norrivio.currency.activity.HistoryPrepareActivity
import com.norrivio.currency.activity.MainActivity
import com.norrivio.currency.activity.SettingsActivity
import com.norrivio.currency.model.Currency
import com.norrivio.currency.utils.AppPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class MainActivityTest : AppTest() {

    /**
     * Reads the texts of one bound row; the row must already be laid out, or the !! throws.
     */
    private fun rowTexts(activity: MainActivity, position: Int, vararg ids: Int): List<String> {
        val recyclerView = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val row = recyclerView.findViewHolderForAdapterPosition(position)!!.itemView
        return ids.map { row.findViewById<TextView>(it).text.toString() }
    }

    @Test
    fun homeShowsTheServedRatesUnderTheUpdateTime() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // lastUpdateTime stays "-" until a successful answer is stored, so this waits for the
        // whole success callback.
        waitUntil { AppPreference.lastUpdateTime != "-" }

        // the update time is shown and saved
        val header = rowTexts(activity, 0, R.id.updateTimeTextView)[0]
        // The header shows the date with hours and minutes, without seconds.
        assertTrue(header.matches(Regex("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")))
        // The same text is found in the CurrencyApplication shared preferences, so
        // AppPreference.save wrote it through.
        assertEquals(header, activity.getSharedPreferences("CurrencyApplication", Context.MODE_PRIVATE).getString("lastUpdateTime", null))
        // Row 1 is the first shown currency: its name, code with symbol, the label and value of
        // the emphasized rate, then the four other rates.
        assertEquals(listOf("美元", "USD ($)", "中行折算价", "¥720.36", "¥722.17", "¥713.38", "¥722.17", "¥719.16"),
                rowTexts(activity, 1, R.id.nameTextView, R.id.symbolTextView, R.id.mainTextView, R.id.mainRateTextView,
                        R.id.firstRateTextView, R.id.secondRateTextView, R.id.thirdRateTextView, R.id.fourthRateTextView))

        activity.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val exchange = shadowOf(activity).nextStartedActivity
        assertEquals(ExchangeActivity::class.java.name, exchange.component!!.className)
        // The tapped row's currency reaches the converter as a serializable extra.
        assertEquals(720.36, (exchange.getSerializableExtra("currencyInfo") as Currency).middleRate, 0.0)
    }

    @Test
    fun theMenuOpensHistorySettingsAboutAndDonate() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val opened = listOf(R.id.action_history, R.id.action_settings, R.id.action_about, R.id.action_donate).map {
            // Each click starts one activity, and nextStartedActivity removes it from the queue,
            // so each read sees only the latest click.
            shadowOf(activity).clickMenuItem(it)
            shadowOf(activity).nextStartedActivity.component!!.className
        }
        assertEquals(listOf(HistoryPrepareActivity::class, SettingsActivity::class, AboutActivity::class, DonateActivity::class)
                .map { it.java.name }, opened)
    }

    @Test
    fun withoutNetworkHomeShowsTheMessageAndTheStoredRows() {
        val context = RuntimeEnvironment.getApplication()
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, isNetworkConnected returns false and the refresh never sends a
        // request.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertEquals(context.getString(R.string.failed_to_get_data_network_unavailable), ShadowToast.getTextOfLatestToast())
        // The stored rows still show, with "-" as the update time and "--" for a rate never
        // fetched.
        assertEquals(listOf("-", "美元", "--"), rowTexts(activity, 0, R.id.updateTimeTextView) +
                rowTexts(activity, 1, R.id.nameTextView, R.id.mainRateTextView))
    }

    @Test
    fun anErrorStatusShowsTheFailureMessage() {
        // The error status has no body, so onResponse passes it on to onFailure and the failure
        // toast follows.
        answerWithServerErrors()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.failed_to_get_data), ShadowToast.getTextOfLatestToast())
    }
}

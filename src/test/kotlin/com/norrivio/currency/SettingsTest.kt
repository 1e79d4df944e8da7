/*
 * Checks the settings screens and how their saved choices reach home and the converter.
 * AppPreference.emphasizeType picks the leading rate: 3 shows as the selling rate, and 4, which
 * the emphasize screen saves for buying, puts the buying rate first on home rows and preselects it
 * in the converter's spinner. The choose screen's hide and move steps are saved and then read back
 * through DataManager.getShownCurrencyList.
 */
package com.norrivio.currency

import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.norrivio.currency.activity.ChooseActivity
import com.norrivio.currency.activity.EmphasizeActivity
import com.norrivio.currency.activity.ExchangeActivity
import com.norrivio.currency.activity.MainActivity
import com.norrivio.currency.activity.SettingsActivity
import com.norrivio.currency.data.DataManager
import com.norrivio.currency.utils.AppPreference
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SettingsTest : AppTest() {

    @Test
    fun settingsShowsTheEmphasizedRateAndOpensItsScreens() {
        // Set before the screen is built, so its first display already shows type 3.
        AppPreference.emphasizeType = 3
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals("现汇卖出价", activity.findViewById<TextView>(R.id.rateTextView).text.toString())

        activity.findViewById<View>(R.id.rateLayout).performClick()
        assertEquals(EmphasizeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.showUnitLayout).performClick()
        assertEquals(ChooseActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun theSavedEmphasizedRateLeadsOnHomeAndInTheConverter() {
        val emphasize = Robolectric.buildActivity(EmphasizeActivity::class.java).setup().get()
        emphasize.findViewById<View>(R.id.buyingLayout).performClick()
        // Only the tapped row's check mark is visible; the order is middle, cash selling, cash
        // buying, selling, buying.
        assertEquals(listOf(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE),
                listOf(R.id.middleImageView, R.id.cashSellingImageView, R.id.cashBuyingImageView, R.id.sellingImageView,
                        R.id.buyingImageView).map { emphasize.findViewById<View>(it).visibility })
        shadowOf(emphasize).clickMenuItem(R.id.action_save)
        // Saving stores 4, the position of buying in that order, just as 3 above is selling.
        assertEquals(4, AppPreference.emphasizeType)

        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { AppPreference.lastUpdateTime != "-" }
        val row = home.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView
        // With buying emphasized, the main slot shows its rate and the other four follow with
        // short labels in their remaining order.
        assertEquals(listOf("现汇买入价", "¥719.16", "折算", "¥720.36", "钞卖", "¥722.17", "钞买", "¥713.38", "汇卖", "¥722.17"),
                listOf(R.id.mainTextView, R.id.mainRateTextView, R.id.firstTextView, R.id.firstRateTextView,
                        R.id.secondTextView, R.id.secondRateTextView, R.id.thirdTextView, R.id.thirdRateTextView,
                        R.id.fourthTextView, R.id.fourthRateTextView).map { row.findViewById<TextView>(it).text.toString() })

        row.performClick()
        val exchange = Robolectric.buildActivity(ExchangeActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // The converter's spinner starts on the emphasized rate.
        assertEquals("汇买价", exchange.findViewById<Spinner>(R.id.rateSpinner).selectedItem)
    }

    @Test
    fun hidingAndMovingCurrenciesSavesTheShownListInOrder() {
        val activity = Robolectric.buildActivity(ChooseActivity::class.java).setup().visible().get()
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The grid lists all 27 currencies, hidden or not.
        assertEquals(27, grid.adapter!!.itemCount)

        // a tap hides the euro, a drag moves the Hong Kong dollar to the first cell
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Laying out again rebinds the tapped cell, so its cover view shows the hidden state.
        grid.layout(0, 0, grid.width, grid.height)
        assertEquals(View.INVISIBLE, grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.coverLayout).visibility)
        // ItemTouchHelper is attached as an item decoration; its private callback is read by
        // reflection so onMove can be called directly instead of simulating a drag.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
                .get(grid.getItemDecorationAt(0)) as ItemTouchHelper.Callback
        // Moving position 3 to position 0 puts that currency first and shifts the cells before it
        // down by one.
        callback.onMove(grid, grid.findViewHolderForAdapterPosition(3)!!, grid.findViewHolderForAdapterPosition(0)!!)
        shadowOf(activity).clickMenuItem(R.id.action_save)

        val shown = DataManager.getShownCurrencyList().map { it.code }
        assertEquals(26, shown.size)
        // 26 of the 27 remain after one is hidden; the moved currency leads and the hidden euro is
        // missing from the first cells.
        assertEquals(listOf("HKD", "USD", "GBP", "MOP"), shown.take(4))
    }
}

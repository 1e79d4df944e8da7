/*
 * Starts the converter with a fixed US dollar whose rates are quoted per 100 units, types into its
 * two fields and checks the text of the other field. One test follows the conversion in both
 * directions and after a spinner change; the other checks how typed input is trimmed.
 */
package com.norrivio.currency

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.Spinner
import com.norrivio.currency.activity.ExchangeActivity
import com.norrivio.currency.model.Currency
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class ExchangeActivityTest : AppTest() {
    private val currency = Currency(name = "美元", code = "USD", symbol = "$", middleRate = 650.0,
            sellingRate = 660.0, buyingRate = 640.0)

    private fun start(): ExchangeActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ExchangeActivity::class.java).putExtra("currencyInfo", currency)
        return Robolectric.buildActivity(ExchangeActivity::class.java, intent).setup().visible().get()
    }

    private fun ExchangeActivity.field(id: Int) = findViewById<EditText>(id)

    @Test
    fun convertsBothWaysAtThePickedRate() {
        val activity = start()
        val left = activity.field(R.id.leftEditText)
        val right = activity.field(R.id.rightEditText)

        left.setText("100")
        // The left field is the local amount: 100 / 650 × 100 = 15.38 at the middle rate.
        assertEquals("15.38", right.text.toString())

        right.requestFocus()
        right.setText("10")
        // With focus on the right field the direction reverses: 10 × 650 / 100 = 65.00.
        assertEquals("65.00", left.text.toString())

        // the spinner lists the non-zero rates: middle, selling, buying
        val spinner = activity.findViewById<Spinner>(R.id.rateSpinner)
        assertEquals(3, spinner.count)
        left.requestFocus()
        left.setText("100")
        spinner.setSelection(1)
        shadowOf(Looper.getMainLooper()).idle()
        // Index 1 is the selling rate, so 100 / 660 × 100 = 15.15; idling the looper lets the
        // selection callback run first.
        assertEquals("15.15", right.text.toString())
    }

    @Test
    fun cleansTheInput() {
        val activity = start()
        val left = activity.field(R.id.leftEditText)
        val right = activity.field(R.id.rightEditText)

        // Each pair is the typed text and what the field keeps: letters dropped, at most two
        // decimals, a zero added before a bare dot, leading zeros removed.
        for ((typed, kept) in listOf("12a" to "12", "1.234" to "1.23", "." to "0.", "05" to "5", "0123" to "123")) {
            left.setText(typed)
            assertEquals(kept, left.text.toString())
        }
        // The last kept text is 123, so 123 / 650 × 100 = 18.92.
        assertEquals("18.92", right.text.toString())
        left.setText("")
        assertEquals("0.00", right.text.toString())
    }
}

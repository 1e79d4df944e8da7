package com.norrivio.currency

import android.os.Looper
import boc.BocServer
import com.norrivio.currency.data.CurrencyDatabase
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Starts the Bank of China stand-in, and gives each test a new database. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @Before
    fun startServer() = BocServer.start()

    @After
    fun closeDatabase() {
        val instance = CurrencyDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (instance.get(null) as CurrencyDatabase?)?.close()
        instance.set(null, null)
    }

    /** Runs the main looper until the condition holds, as network answers arrive on it. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}

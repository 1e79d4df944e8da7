package com.norrivio.currency

import android.os.Looper
import boc.BocServer
import com.norrivio.currency.data.CurrencyDatabase
import com.norrivio.currency.network.CurrencyService
import com.norrivio.currency.network.HistoryConverter
import com.norrivio.currency.network.HomeConverter
import com.norrivio.currency.network.currencyService
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit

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

    /** Points the app's service at a server that answers every call with status 500 and no page. */
    fun answerWithServerErrors() {
        val serverError = OkHttpClient.Builder().addInterceptor { chain ->
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(500).message("Internal Server Error")
                    .body(ResponseBody.create(MediaType.get("text/html"), "")).build()
        }.build()
        currencyService = Retrofit.Builder().baseUrl("http://www.boc.cn").client(serverError)
                .addConverterFactory(HomeConverter.FACTORY).addConverterFactory(HistoryConverter.FACTORY)
                .build().create(CurrencyService::class.java)
    }
}

/*
 * Builds the single OkHttp and Retrofit stack and stores the service in the top-level
 * currencyService. initClient must run before currencyService is read; otherwise reading the
 * lateinit property throws.
 */
package com.norrivio.currency.network

import com.facebook.stetho.okhttp3.StethoInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import retrofit2.Retrofit

lateinit var currencyService: CurrencyService

fun initClient(){
    val okHttpClient = OkHttpClient.Builder()
            .addNetworkInterceptor(StethoInterceptor())
            .connectionPool(ConnectionPool(100, 30, TimeUnit.SECONDS))
            .build()

    val retrofit = Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl("http://www.boc.cn")
            .addConverterFactory(GsonConverter.FACTORY)
            .addConverterFactory(HomeConverter.FACTORY)
            .addConverterFactory(HistoryConverter.FACTORY)
            .build()

    currencyService = retrofit.create(CurrencyService::class.java)
}

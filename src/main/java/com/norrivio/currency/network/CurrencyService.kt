/*
 * Declares the two scraped endpoints. Both use absolute URLs, which override the base URL. Each
 * call returns the page already parsed into Currency rows by the matching converter.
 */
package com.norrivio.currency.network

import com.norrivio.currency.model.Currency
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface CurrencyService {

    @GET("http://www.boc.cn/sourcedb/whpj/index.html")
    fun getHome(): Call<List<Currency>>

    /**
     * Sends a form post for one result page of one currency's history between the two dates.
     */
    @FormUrlEncoded
    @POST("https://srh.bankofchina.com/search/whpj/search_cn.jsp")
    fun getHistory(@Field("erectDate") startDate: String,
                   @Field("nothing") endDate: String,
                   @Field("pjname") name: String,
                   @Field("page") pageIndex: Int): Call<List<Currency>>

}

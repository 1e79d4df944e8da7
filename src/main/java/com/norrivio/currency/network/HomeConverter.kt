/*
 * Parses the home page rate table into one Currency per row, with the name and five rates. The
 * table is the element that follows the one with id "DefaultMain". The factory claims a method
 * only when its first annotation is @GET, which matches getHome alone. Parse errors are not
 * wrapped and propagate as thrown.
 */
package com.norrivio.currency.network

import com.norrivio.currency.model.Currency
import com.norrivio.currency.utils.parseDouble
import okhttp3.ResponseBody
import org.jsoup.Jsoup
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.http.GET
import java.lang.reflect.Type

class HomeConverter : Converter<ResponseBody, List<Currency>> {

    companion object {
        val FACTORY: Converter.Factory = object : Converter.Factory() {

            override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>,
                                               retrofit: Retrofit): Converter<ResponseBody, *>? {
                // Only the first annotation is checked. For getHistory that annotation is
                // @FormUrlEncoded, so the call falls through to HistoryConverter. An empty
                // annotation array would throw here.
                return if (annotations[0] is GET) {
                    HomeConverter()
                } else {
                    null
                }
            }

        }
    }

    override fun convert(value: ResponseBody): List<Currency> {
        val currencyList: MutableList<Currency> = mutableListOf()

        val doc = Jsoup.parse(value.string())
        val element = doc.getElementById("DefaultMain")
        val trs = element.nextElementSibling().select("tr")

        // Starting at 1 skips the header. Each row needs at least six td cells, read as name,
        // buying, cash buying, selling, cash selling and middle.
        for (i in 1 until trs.size) {
            val tds = trs[i].select("td")

            currencyList.add(
                    Currency(
                            name = tds[0].text(),
                            buyingRate = tds[1].text().parseDouble(),
                            cashBuyingRate = tds[2].text().parseDouble(),
                            sellingRate = tds[3].text().parseDouble(),
                            cashSellingRate = tds[4].text().parseDouble(),
                            middleRate = tds[5].text().parseDouble()
                    )
            )
        }

        return currencyList
    }

}

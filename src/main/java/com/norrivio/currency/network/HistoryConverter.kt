/*
 * Turns one page of the history search result HTML into Currency rows that carry the five rates
 * and an update time but no name. The factory hands this converter to any service method that has
 * @POST among its annotations. Parsing finds the "BOC_main" block, reads its table rows and
 * returns an empty list when the notice row is present. Otherwise it maps each following row that
 * has td cells. Every parse error surfaces as an IOException.
 */
package com.norrivio.currency.network

import com.norrivio.currency.model.Currency
import com.norrivio.currency.utils.parseDouble
import okhttp3.ResponseBody
import org.jsoup.Jsoup
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.http.POST
import java.io.IOException
import java.lang.reflect.Type

class HistoryConverter : Converter<ResponseBody, List<Currency>> {

    companion object {
        val FACTORY: Converter.Factory = object : Converter.Factory() {

            override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>,
                                               retrofit: Retrofit): Converter<ResponseBody, *>? {
                // All annotations are scanned because @FormUrlEncoded comes before @POST on
                // getHistory.
                for (annotation in annotations) {
                    if (annotation is POST) {
                        return HistoryConverter()
                    }
                }
                return null
            }

        }
    }

    override fun convert(value: ResponseBody): List<Currency> {
        val currencyList: MutableList<Currency> = mutableListOf()

        // Any failure fails the call, so a page that can't be read is not taken for one without
        // rates.
        try {
            val doc = Jsoup.parse(value.string())
            // If no element has the class "BOC_main", first() gives null and the resulting
            // exception is rethrown below as an IOException.
            val children = doc.getElementsByClass("BOC_main").first().child(0)
            // Row 0 is the header; with fewer than two rows trs[1] throws.
            val trs = children.select("tr")
            // A header cell starting the rows holds the "no results" notice
            val hideTh = trs[1].select("th")
            if (!hideTh.isEmpty()) {
                val hideContent = hideTh[0].text()
                if (hideContent.contains("对不起")) {
                    return currencyList
                }
            }
            (1 until trs.size - 1)
                    .takeWhile { !trs[it].select("td").isEmpty() }
                    .mapTo(currencyList) {
                        val tds = trs[it].select("td")
                        Currency(
                                buyingRate = tds[1].text().parseDouble(),
                                cashBuyingRate = tds[2].text().parseDouble(),
                                sellingRate = tds[3].text().parseDouble(),
                                cashSellingRate = tds[4].text().parseDouble(),
                                middleRate = tds[5].text().parseDouble(),
                                updateTime = tds[6].text().replace(".", "-")
                        )
                    }
        } catch (e: Exception) {
            throw IOException(e)
        }

        // The list is empty only when the notice is present or when the first data row has no td
        // cells.
        return currencyList
    }

}

/*
 * Feeds hand-built history tables to HistoryConverter and checks the entries it parses.
 */
package com.norrivio.currency

import com.norrivio.currency.network.HistoryConverter
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test

class HistoryConverterTest {
    /**
     * Wraps the rows in the BOC_main table and header row that the served history page also uses.
     */
    private fun convert(rows: String) = HistoryConverter().convert(ResponseBody.create(MediaType.get("text/html"),
            "<div class=\"BOC_main\"><div><table><tr><th>货币名称</th></tr>$rows</table></div></div>"))

    @Test
    fun rowsBetweenTheHeaderAndTheLastRowAreRead() {
        val list = convert("<tr><td>美元</td><td>1</td><td>2</td><td>3</td><td>4</td><td>5</td><td>2026.12.11 10:30:00</td></tr>" +
                "<tr><td>美元</td><td>6</td><td></td><td>8</td><td></td><td>10</td><td>2026.12.10 10:30:00</td></tr>" +
                "<tr><td colspan=\"7\">共2条记录</td></tr>")
        // The dots in each date become dashes in updateTime.
        assertEquals(listOf("2026-12-11 10:30:00", "2026-12-10 10:30:00"), list.map { it.updateTime })
        // Columns are read as buying, cash buying, selling, cash selling, then middle; empty cells
        // become 0.0, and the closing count row adds no entry.
        assertEquals(listOf(1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 0.0, 8.0, 0.0, 10.0), list.flatMap {
            listOf(it.buyingRate, it.cashBuyingRate, it.sellingRate, it.cashSellingRate, it.middleRate) })
    }

    @Test
    fun theSorryPageIsAnEmptyList() {
        // The empty-result row yields an empty list rather than an error.
        assertEquals(0, convert("<tr><th>对不起，检索结果为空！</th></tr>").size)
    }
}

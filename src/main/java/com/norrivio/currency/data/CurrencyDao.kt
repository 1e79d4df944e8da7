/*
 * Declares the Room queries on the Currency table: a bulk insert, a row count, reads of the shown
 * or all currencies in display order, and updates of one row's rates or visibility, matched by
 * name.
 */
package com.norrivio.currency.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.norrivio.currency.model.Currency

@Dao
interface CurrencyDao {
    /**
     * Any row that clashes on the primary key or a unique index is deleted and inserted again with
     * the new values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCurrencies(currencies: ArrayList<Currency>)

    @Query("SElECT COUNT(*) FROM Currency")
    fun getCurrencyCount(): Int

    @Query("SELECT * FROM Currency WHERE `show` = 1 ORDER BY showIndex ASC")
    fun getShownCurrencyList(): List<Currency>

    /**
     * Room stores true as 1, so shown rows come first. For example, shown rows with indexes 3 and
     * 2 plus one hidden row sort as 2, 3, hidden.
     */
    @Query("SELECT * FROM Currency ORDER BY `show` DESC, showIndex ASC")
    fun getAllCurrencyList(): List<Currency>

    @Query("UPDATE Currency SET middleRate = :middleRate, " +
            "buyingRate = :buyingRate, sellingRate = :sellingRate," +
            "cashBuyingRate = :cashBuyingRate, cashSellingRate = :cashSellingRate " +
            "WHERE name = :name")
    fun updateRate(name: String, middleRate: Double,
                   buyingRate: Double, sellingRate: Double,
                   cashBuyingRate: Double, cashSellingRate: Double)

    @Query("UPDATE Currency SET `show` = :show, showIndex = :index WHERE name = :name")
    fun updateShow(name: String, show: Boolean, index: Int)
}

/*
 * A Room entity and Serializable value that holds one currency's identity, display settings and
 * five kinds of exchange rate. The converters fill only the rates (and a name or update time),
 * while the secondary constructor fills only identity and display fields. Equality and hashing
 * depend only on the code. The companion object maps the TYPE_ constants to string resource ids
 * and formats an amount for display.
 */
package com.norrivio.currency.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.norrivio.currency.R
import com.norrivio.currency.utils.RR
import com.norrivio.currency.utils.formatDouble
import java.io.Serializable

@Entity
class Currency(
        @PrimaryKey
        var name: String = "",
        var code: String = "",
        var symbol: String = "",
        var showIndex: Int = 0,
        var show: Boolean = true,
        var middleRate: Double = 0.0,
        var buyingRate: Double = 0.0,
        var sellingRate: Double = 0.0,
        var cashBuyingRate: Double = 0.0,
        var cashSellingRate: Double = 0.0,
        var updateTime: String = "",
        var showName: String = "",
        var flagID: Int = 0
) : Serializable {

    /**
     * Builds a display-only entry: every rate keeps its 0.0 default, and showName is taken from
     * RR.getString(showNameResId).
     */
    constructor(name: String, code: String, symbol: String, showIndex: Int, showNameResId: Int, flagID: Int) : this(
            name = name,
            code = code,
            symbol = symbol,
            showIndex = showIndex,
            showName = RR.getString(showNameResId),
            flagID = flagID
    )

    /**
     * Compares codes ignoring case, so "usd" equals "USD". Any other object falls back to identity
     * equality.
     */
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is Currency -> this.code.equals(other.code, true)
            else -> super.equals(other)
        }
    }

    /**
     * Every Currency gets the same hash, which stays consistent with the case-insensitive equals
     * at the cost of hash sets placing all currencies in one bucket.
     */
    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun toString(): String {
        return RR.getString(R.string.list_simple, showName, code, symbol)
    }

    companion object {

        const val TYPE_MIDDLE = 0
        const val TYPE_CASH_SELLING = 1
        const val TYPE_CASH_BUYING = 2
        const val TYPE_SELLING = 3
        const val TYPE_BUYING = 4

        /**
         * Returns the abbreviated or the full string resource id for a rate type; any value
         * outside the five constants yields 0.
         */
        fun getTypeString(type: Int, isAbbreviation: Boolean): Int {
            return when (type) {
                TYPE_MIDDLE -> if (isAbbreviation) R.string.list_middle else R.string.middle_rate
                TYPE_BUYING -> if (isAbbreviation) R.string.list_buying else R.string.buying_rate
                TYPE_CASH_BUYING -> if (isAbbreviation) R.string.list_cash_buying else R.string.cash_buying_rate
                TYPE_CASH_SELLING -> if (isAbbreviation) R.string.list_cash_selling else R.string.cash_selling_rate
                TYPE_SELLING -> if (isAbbreviation) R.string.list_selling else R.string.selling_rate
                else -> 0
            }
        }

        /**
         * An amount of 0.0 is treated as no rate and shown as the null_string resource; 6.5, for
         * example, becomes "¥" followed by formatDouble(6.5).
         */
        fun getAmountString(amount: Double): String {
            return if (amount == 0.0) RR.getString(R.string.null_string) else "¥${formatDouble(amount)}"
        }

    }

}

/*
 * Holds the app's single CurrencyDao and wraps it in the calls the rest of the code uses. init
 * must run first: it sets the lateinit DAO and seeds an empty table from CURRENCIES, and any call
 * made before it throws UninitializedPropertyAccessException. Every read goes through fillUiInfo.
 */
package com.norrivio.currency.data

import android.content.Context

import com.norrivio.currency.model.Currency
import com.norrivio.currency.utils.CURRENCIES

object DataManager {

    private lateinit var currencyDao: CurrencyDao

    fun init(context: Context) {
        currencyDao = CurrencyDatabase.getDatabase(context).currencyDao()
        // Seeding only an empty table keeps the rates and visibility saved by earlier runs.
        if (getCurrencyCount() == 0)
            insertCurrencies(CURRENCIES)
    }

    fun getShownCurrencyList(): ArrayList<Currency> {
        return fillUiInfo(currencyDao.getShownCurrencyList())
    }

    fun getAllCurrencyList(): ArrayList<Currency> {
        return fillUiInfo(currencyDao.getAllCurrencyList())
    }

    fun updateRate(currency: Currency) {
        currencyDao.updateRate(currency.name,
                currency.middleRate,
                currency.buyingRate,
                currency.sellingRate,
                currency.cashBuyingRate,
                currency.cashSellingRate)
    }

    fun updateShow(currency: Currency) {
        currencyDao.updateShow(currency.name, currency.show, currency.showIndex)
    }

    private fun insertCurrencies(currencies: ArrayList<Currency>) {
        currencyDao.insertCurrencies(currencies)
    }

    private fun getCurrencyCount(): Int {
        return currencyDao.getCurrencyCount()
    }

    // Copies display name and flag from the built-in currency table onto stored entries
    private fun fillUiInfo(currencies: List<Currency>): ArrayList<Currency> {
        // The stored objects are changed in place. An entry whose code has no match in CURRENCIES
        // keeps what Room loaded.
        currencies.forEach { stored ->
            CURRENCIES.find { it.code == stored.code }?.let {
                stored.showName = it.showName
                stored.flagID = it.flagID
            }
        }
        return ArrayList(currencies)
    }
}

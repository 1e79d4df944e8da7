/*
 * Keeps app-wide settings in memory: init loads them from a private SharedPreferences file,
 * callers change the public fields directly, and save writes them back. init must run first,
 * because save uses the lateinit preferences.
 */
package com.norrivio.currency.utils

import android.content.Context
import android.content.SharedPreferences
import android.os.Environment

object AppPreference {
    private const val SP_NAME = "CurrencyApplication"
    private const val KEY_LAST_UPDATE_TIME = "lastUpdateTime"
    private const val KEY_EMPHASIZE_TYPE = "emphasizeType"

    private lateinit var preferences: SharedPreferences

    var appImageDirectory: String = ""

    var lastUpdateTime: String = ""
    var emphasizeType: Int = 0

    fun init(context: Context) {
        preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

        appImageDirectory = Environment.getExternalStorageDirectory().toString() + "/boc_currency"
        // A time that was never saved reads as "-".
        lastUpdateTime = preferences.getString(KEY_LAST_UPDATE_TIME, "-") ?: ""
        emphasizeType = preferences.getInt(KEY_EMPHASIZE_TYPE, 0)
    }

    /**
     * apply writes asynchronously, so save returns before the disk write finishes.
     */
    fun save() {
        preferences.edit()
                .putString(KEY_LAST_UPDATE_TIME, lastUpdateTime)
                .putInt(KEY_EMPHASIZE_TYPE, emphasizeType)
                .apply()
    }
}

/*
 * Defines values shared across the app: the Intent extra key for passing currency information and
 * the fixed table of supported currencies. Each table entry is built from a localized name, a
 * three-letter ISO 4217 code, a display symbol, a running integer, a string resource and a flag
 * drawable. The table's order and its integers are tied together, so edits to it need care.
 */
package com.norrivio.currency.utils

import com.norrivio.currency.R
import com.norrivio.currency.model.Currency

/**
 * Key under which currency information travels in an Intent extra; the sender and the receiver
 * must both use this constant so the lookup matches.
 */
const val INTENT_KEY_CURRENCY_INFO = "currencyInfo"

/**
 * There are 27 entries, and the fourth argument runs from 0 to 26 in list order, so it equals each
 * entry's position in the list. Inserting, removing or reordering entries means renumbering to
 * keep that true. Symbols repeat, for example "$" for USD, HKD, AUD and others, and "Kr" for the
 * three krona/krone, so a symbol alone does not identify a currency; the code does.
 */
val CURRENCIES = arrayListOf(
        Currency("美元",  "USD", "$",  0, R.string.currency_USD, R.drawable.flag_usd),
        Currency("欧元",  "EUR", "€",  1, R.string.currency_EUR, R.drawable.flag_eur),
        Currency("英镑",  "GBP", "£",  2, R.string.currency_GBP, R.drawable.flag_gbp),
        Currency("港币",  "HKD", "$",  3, R.string.currency_HKD, R.drawable.flag_hkd),
        Currency("澳门元", "MOP", "$",  4, R.string.currency_MOP, R.drawable.flag_mop),
        Currency("新台币", "TWD", "$",  5, R.string.currency_TWD, R.drawable.flag_twd),
        Currency("日元",  "JPY", "¥",  6, R.string.currency_JPY, R.drawable.flag_jpy),
        Currency("韩国元", "KRW", "₩",  7, R.string.currency_KRW, R.drawable.flag_krw),
        Currency("卢布",  "RUB", "₽",  8, R.string.currency_RUB, R.drawable.flag_rub),
        Currency("澳大利亚元",  "AUD", "$",  9, R.string.currency_AUD, R.drawable.flag_aud),
        Currency("新西兰元",  "NZD", "$", 10, R.string.currency_NZD, R.drawable.flag_nzd),
        Currency("加拿大元",  "CAD", "$", 11, R.string.currency_CAD, R.drawable.flag_cad),
        Currency("瑞士法郎",  "CHF", "₣", 12, R.string.currency_CHF, R.drawable.flag_chf),
        Currency("丹麦克朗",  "DKK", "Kr", 13, R.string.currency_DKK, R.drawable.flag_dkk),
        Currency("挪威克朗",  "NOK", "Kr", 14, R.string.currency_NOK, R.drawable.flag_nok),
        Currency("瑞典克朗",  "SEK", "Kr", 15, R.string.currency_SEK, R.drawable.flag_sek),
        Currency("新加坡元",  "SGD", "$", 16, R.string.currency_SGD, R.drawable.flag_sgd),
        Currency("泰国铢",   "THB", "฿", 17, R.string.currency_THB, R.drawable.flag_thb),
        Currency("巴西里亚尔", "BRL",  "$",  18, R.string.currency_BRL, R.drawable.flag_brl),
        Currency("印尼卢比",  "IDR", "Rps",  19, R.string.currency_IDR, R.drawable.flag_idr),
        Currency("林吉特",   "MYR", "$",  20, R.string.currency_MYR, R.drawable.flag_myr),
        Currency("菲律宾比索", "PHP", "₱",  21, R.string.currency_PHP, R.drawable.flag_php),
        Currency("阿联酋迪拉姆","AED",  "د.إ", 22, R.string.currency_AED, R.drawable.flag_aed),
        Currency("印度卢比",  "INR", "₹", 23, R.string.currency_INR, R.drawable.flag_inr),
        Currency("南非兰特",  "ZAR", "R", 24, R.string.currency_ZAR, R.drawable.flag_zar),
        Currency("沙特里亚尔", "SAR", "ر.س", 25, R.string.currency_SAR, R.drawable.flag_sar),
        Currency("土耳其里拉", "TRY", "₤", 26, R.string.currency_TRY, R.drawable.flag_try)
)

/*
 * Formatting and parsing helpers for dates, two-decimal amounts and user-typed numbers.
 */
package com.norrivio.currency.utils

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.GregorianCalendar

fun getCurrentTime(upToDay: Boolean): String {
    // Uses the device's default locale and time zone.
    return SimpleDateFormat(if (upToDay) "yyyy-MM-dd" else "yyyy-MM-dd HH:mm").format(Date())
}

/**
 * month is zero-based, as in Calendar: getDate(y, 0, 5) gives y-01-05.
 */
fun getDate(year: Int, month: Int, day: Int): String {
    val cal = GregorianCalendar(year, month, day)
    return SimpleDateFormat("yyyy-MM-dd").format(cal.time)
}

fun formatDouble(arg: Double): String {
    val dcf = DecimalFormat("#0.00")
    return dcf.format(arg)
}

/**
 * Any string that cannot be parsed gives 0.0; for example "1,5" gives 0.0 unless
 * replaceIllegalChar runs first.
 */
fun String.parseDouble(): Double {
    var result = 0.0
    try {
        result = toDouble()
    } catch (ignore: Exception) {
    }
    return result
}

/**
 * Turns the ASCII comma, the full-width comma and the ideographic full stop into ".", so "1，5"
 * becomes "1.5".
 */
fun String.replaceIllegalChar(): String {
    return replace(",", ".")
            .replace("，", ".")
            .replace("。", ".")
}

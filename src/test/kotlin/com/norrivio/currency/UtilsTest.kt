/*
 * Checks the number and date helpers in utils on fixed inputs.
 */
package com.norrivio.currency

import com.norrivio.currency.utils.formatDouble
import com.norrivio.currency.utils.getDate
import com.norrivio.currency.utils.parseDouble
import com.norrivio.currency.utils.replaceIllegalChar
import org.junit.Assert.assertEquals
import org.junit.Test

class UtilsTest {

    @Test
    fun numbersAreReadAndWrittenWithADotAndTwoDecimals() {
        // parseDouble does not treat a comma as a decimal mark, and text it cannot read, including
        // empty text, gives 0.0; replaceIllegalChar turns such marks into a dot first.
        assertEquals(listOf(3.14, 0.0, 0.0), listOf("3.14", "", "1,5").map { it.parseDouble() })
        assertEquals(listOf("1.5", "1.5", "1.5"), listOf("1,5", "1，5", "1。5").map { it.replaceIllegalChar() })
        // formatDouble always keeps two places and rounds, so 0.769 becomes 0.77.
        assertEquals(listOf("5.00", "3.14", "0.77"), listOf(5.0, 3.14159, 0.769).map { formatDouble(it) })
    }

    @Test
    fun getDateTakesAZeroBasedMonth() {
        // Month 0 is January.
        assertEquals("2026-01-31", getDate(2026, 0, 31))
    }
}

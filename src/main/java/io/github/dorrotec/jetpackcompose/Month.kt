package io.github.dorrotec.jetpackcompose

import io.github.dorrotec.jetpackcompose.utilities.format
import io.github.dorrotec.jetpackcompose.utilities.toDate
import java.util.Locale

/**
 * Represents the months of a year.
 *
 * This enumeration provides a type-safe way to work with months of a year using their numerical values (1-12).
 * It includes functionality to convert month numbers to enum values,
 * and formatting months as localized strings.
 *
 * @property monthNumber Business logic month number (January = 1, ..., December = 12)
 */
enum class Month(val monthNumber: Int){
    /**
     * Constant for "No month selected" value or an undefined month.
     * Corresponds to the month number 0, used when no month is selected or when a month is undefined.
     */
    None(0),

    /**
     * Constant for the month of January.
     * Corresponds to the month number 1.
     */
    January(1),
    /**
     * Constant for the month of February.
     * Corresponds to the month number 2.
     */
    February(2),
    /**
     * Constant for the month of March.
     * Corresponds to the month number 3.
     */
    March(3),
    /**
     * Constant for the month of April.
     * Corresponds to the month number 4.
     */
    April(4),
    /**
     * Constant for the month of May.
     * Corresponds to the month number 5.
     */
    May(5),
    /**
     * Constant for the month of June.
     * Corresponds to the month number 6.
     */
    June(6),
    /**
     * Constant for the month of July.
     * Corresponds to the month number 7.
     */
    July(7),
    /**
     * Constant for the month of August.
     * Corresponds to the month number 8.
     */
    August(8),
    /**
     * Constant for the month of September.
     * Corresponds to the month number 9.
     */
    September(9),
    /**
     * Constant for the month of October.
     * Corresponds to the month number 10.
     */
    Obtober(10),
    /**
     * Constant for the month of November.
     * Corresponds to the month number 11.
     */
    November(11),
    /**
     * Constant for the month of December.
     * Corresponds to the month number 12.
     */
    December(12);

    /**
     * Number 0 maps to None, and every other value outside 1..12 makes first throw
     * NoSuchElementException, so unchecked input must be range-checked first. values() builds a
     * new array on every call.
     */
    companion object {
        /**
         * Converts a month number to the corresponding Month enum value.
         *
         * This function finds and returns the Month enum value that matches the given month number.
         * For example, passing 1 will return Month.January, while passing 12 will return Month.December.
         *
         * @param value The month number to convert (0-12)
         * @return The corresponding Month enum value
         * @throws NoSuchElementException If no Month with the given value exists
         */
        fun fromNumber(value: Int): Month =
            Month.values().first { it.monthNumber == value }
    }

    /**
     * Returns a localized string representation of the month.
     *
     * This function uses the platform's date formatting to get the full name of the month in the current locale,
     * ensuring the first letter is capitalized.
     *
     * @return The localized month name, or "---" if null or an error occurs
     */
    override fun toString(): String = when(this){
        // Because toString is overridden, string templates show this localized text, while name
        // still returns the constant identifier, which is what valueOf expects. Day 01 exists in
        // every month and only the month is formatted with "MMMM", so the fixed year and day do
        // not affect the result. A null from toDate falls back to "---", as None does through
        // else.
        January -> "2000-01-01".toDate("yyyy-MM-dd")?.format("MMMM") ?: "---"
        February -> "2000-02-01".toDate("yyyy-MM-dd")?.format("MMMM") ?: "---"
        March -> "2000-03-01".toDate("yyyy-MM-dd")?.format("MMMM") ?: "---"
        April -> "2000-04-01".toDate("yyyy-MM-dd")?.format("MMMM") ?: "---"
        May -> "2000-05-01".toDate("yyyy-MM-dd")?.format("MMMM") ?: "---"
        June -> "2000-06-01".toDate("yyyy-MM-dd")?.format("MMMM") ?: "---"
        July -> "2000-07-01".toDate("yyyy-MM-dd")?.format("MMMM") ?: "---"
        August -> "2000-08-01".toDate("yyyy-MM-dd")?.format("MMMM") ?: "---"
        September -> "2000-09-01".toDate("yyyy-MM-dd")?.format("MMMM") ?: "---"
        Obtober -> "2000-10-01".toDate("yyyy-MM-dd")?.format("MMMM") ?: "---"
        November -> "2000-11-01".toDate("yyyy-MM-dd")?.format("MMMM") ?: "---"
        December -> "2000-12-01".toDate("yyyy-MM-dd")?.format("MMMM") ?: "---"
        else -> "---"
    }.replaceFirstChar {
        // Only a lowercase first character is changed, so "---" and already capitalised names pass
        // through unchanged; for example "enero" becomes "Enero" using the default locale's
        // title-case rules.
        if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
    }
}

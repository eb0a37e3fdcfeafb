package io.github.dorrotec.jetpackcompose.utilities

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Formats this date with [pattern] in the default locale; a null pattern gives null.
 */
fun Date.format(pattern: String?): String? =
    pattern?.let { SimpleDateFormat(it, Locale.getDefault()).format(this) }

/**
 * The number as plain digits, as the calendar header shows a year.
 */
fun Int.format(): String = toString()

/**
 * The current moment of this calendar, today for Calendar.getInstance().
 */
fun Calendar.today(): Date = time

/**
 * Parses this text with [pattern] in the default locale; null where it doesn't parse.
 */
fun String.toDate(pattern: String): Date? =
    runCatching { SimpleDateFormat(pattern, Locale.getDefault()).parse(this) }.getOrNull()

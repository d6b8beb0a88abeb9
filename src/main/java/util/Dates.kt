/*
 * Tells whether a Date's instant falls on today in the device's time zone.
 */
package util

import android.text.format.DateUtils
import java.util.Date

object Dates {
    fun isToday(date: Date): Boolean = DateUtils.isToday(date.time)
}

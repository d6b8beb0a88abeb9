package util

import android.text.format.DateUtils
import java.util.Date

object DateUtils2 {
    fun isToday(date: Date): Boolean = DateUtils.isToday(date.time)
}

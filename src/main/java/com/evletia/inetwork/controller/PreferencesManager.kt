package com.evletia.inetwork.controller

import android.content.Context
import android.content.SharedPreferences
import java.util.Calendar
import java.util.Date

class PreferencesManager(context: Context) {

    /**
     * Every key below lives in the private "app_prefs" file shared by all instances.
     */
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    // Save the number of app opens
    fun getOpenCount(): Int {
        return sharedPreferences.getInt(OPEN_COUNT_KEY, 0)
    }

    fun incrementOpenCount() {
        // Reading and writing are separate steps, so two increments at the same moment can save
        // the same count.
        val count = getOpenCount() + 1
        sharedPreferences.edit().putInt(OPEN_COUNT_KEY, count).apply()
    }

    fun resetOpenCount() {
        // The count and the block flag are cleared in two separate apply() calls.
        sharedPreferences.edit().putInt(OPEN_COUNT_KEY, 0).apply()
        // Also reset the block status when resetting open count
        setIsBlocked(false)
    }

    // Check and set the blocked status
    fun getIsBlocked(): Boolean {
        return sharedPreferences.getBoolean(IS_BLOCKED_KEY, false)
    }

    fun setIsBlocked(isBlocked: Boolean) {
        sharedPreferences.edit().putBoolean(IS_BLOCKED_KEY, isBlocked).apply()
    }

    // Save the daily video count
    fun getDailyVideoCount(): Int {
        return sharedPreferences.getInt(DAILY_VIDEO_COUNT_KEY, 0)
    }

    fun incrementDailyVideoCount() {
        val count = getDailyVideoCount() + 1
        sharedPreferences.edit().putInt(DAILY_VIDEO_COUNT_KEY, count).apply()
    }

    // Check if it's a new day and reset the count if needed
    fun resetDailyVideoCount() {
        val calendar = Calendar.getInstance()
        val currentDate = calendar.time
        // With no saved date it reads 0, the epoch, so the first call always resets.
        val lastResetDate = Date(sharedPreferences.getLong(LAST_RESET_DATE_KEY, 0))

        if (!isSameDay(currentDate, lastResetDate)) {
            // The count and the date go in one edit, so a reset never saves one without the other.
            sharedPreferences.edit().putInt(DAILY_VIDEO_COUNT_KEY, 0).putLong(LAST_RESET_DATE_KEY, calendar.timeInMillis).apply()
        }
    }

    // Helper function to compare dates
    private fun isSameDay(date1: Date, date2: Date): Boolean {
        val calendar1 = Calendar.getInstance()
        val calendar2 = Calendar.getInstance()

        calendar1.time = date1
        calendar2.time = date2

        // Day-of-year must be paired with the year, or a date one year apart would count as the
        // same day.
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)
    }

    // Method to check if video can be shown today
    fun canShowVideo(): Boolean {
        // With a limit of 5, counts 0 to 4 allow a video and 5 does not.
        return getDailyVideoCount() < DAILY_LIMIT
    }

    companion object {
        // Daily limit for video plays
        private const val DAILY_LIMIT = 5
        private const val DAILY_VIDEO_COUNT_KEY = "daily_video_count"
        private const val IS_BLOCKED_KEY = "is_blocked"
        private const val LAST_RESET_DATE_KEY = "last_reset_date"
        private const val OPEN_COUNT_KEY = "open_count"
    }
}

package ru.cyvodex.minecraftchestopener

import android.content.Context
import android.preference.PreferenceManager

/**
 * The player's money, kept in the default SharedPreferences; it starts at Config.startmoney.
 */
object Balance {
    const val KEY = "balance"

    fun get(context: Context): Double {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        return if (prefs.contains(KEY)) java.lang.Double.longBitsToDouble(prefs.getLong(KEY, 0L)) else Config.startmoney
    }

    fun add(context: Context, amount: Double) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putLong(KEY, java.lang.Double.doubleToRawLongBits(get(context) + amount))
            .apply()
    }

    /**
     * Takes price from the balance when it is enough; returns false and changes nothing otherwise.
     */
    fun spend(context: Context, price: Double): Boolean {
        if (get(context) < price) return false
        add(context, -price)
        return true
    }
}

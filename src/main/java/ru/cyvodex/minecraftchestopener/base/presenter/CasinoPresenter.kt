/*
 * load must run first: it sets the lateinit context, builds and loads a FullscreenBanner, and
 * draws the rows. selectItem checks each bonus against its stored state, pays through Balance.add
 * and records the claim. The header balance then updates through MainActivity's preference
 * listener. Day-limited bonuses store today's date string, and they reset as soon as today()
 * returns a different string.
 */
package ru.cyvodex.minecraftchestopener.base.presenter

import android.content.Context
import android.preference.PreferenceManager
import android.widget.Toast
import com.google.android.gms.ads.AdListener
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.noelchew.ncapprating.library.PlayStoreUtil
import ru.allaro.adssdk.FullscreenBanner
import ru.cyvodex.minecraftchestopener.Balance
import ru.cyvodex.minecraftchestopener.Config
import ru.cyvodex.minecraftchestopener.R
import ru.cyvodex.minecraftchestopener.domain.CasinoMenuItem
import ru.cyvodex.minecraftchestopener.domain.CasinoMenuItemType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The bonuses: a rewarded video, a daily limited clicker, a one-time rating reward and a daily
 * reward. Their state is kept in the default SharedPreferences.
 */
class CasinoPresenter<V : CasinoPresenter.View> : BasePresenter<V>() {
    interface View : MvpView {
        fun showItems(itemList: List<CasinoMenuItem>)
    }

    /**
     * Calling selectItem or cancel before load throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    private lateinit var fullscreenBanner: FullscreenBanner

    fun load(context: Context) {
        this.context = context
        // A new banner per load; cancel only drops its pending posted load.
        fullscreenBanner = FullscreenBanner(context)
        fullscreenBanner.load()
        showItems()
    }

    fun cancel() = fullscreenBanner.cancel()

    private fun showItems() {
        // Formats amounts with two decimals, e.g. 0.5 becomes "0.50" in priceDollars.
        fun reward(amount: Double) = context.getString(R.string.priceDollars, String.format("%.2f", amount))
        view?.showItems(listOf(
            CasinoMenuItem(CasinoMenuItemType.rewardedVideo, context.getString(R.string.rewardedVideo), reward(Config.rewardedVideoReward), R.drawable.icon_casino),
            CasinoMenuItem(CasinoMenuItemType.clicker, context.getString(R.string.clicker),
                context.getString(R.string.clickerLeft, reward(Config.clickerReward), Config.clickerCounter - clicksToday()), R.drawable.icon_cases),
            CasinoMenuItem(CasinoMenuItemType.rateApp, context.getString(R.string.rateApp), reward(Config.rateAppReward), R.drawable.star2),
            CasinoMenuItem(CasinoMenuItemType.dailyReward, context.getString(R.string.dailyReward), reward(Config.dailyReward), R.drawable.icon_inventory)
        ))
    }

    fun selectItem(item: CasinoMenuItem) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        when (item.type) {
            // isLoaded also needs ads enabled and the fullscreen timeout passed; otherwise noVideo
            // is shown.
            CasinoMenuItemType.rewardedVideo -> if (fullscreenBanner.isLoaded()) {
                fullscreenBanner.setAdListener(object : AdListener() {
                    override fun onAdClosed() {
                        // Paid on close rather than on show, and the banner reloads for the next
                        // video.
                        Balance.add(context, Config.rewardedVideoReward)
                        fullscreenBanner.load()
                    }
                })
                fullscreenBanner.show()
            } else {
                message(R.string.noVideo)
            }
            CasinoMenuItemType.clicker -> {
                val clicks = clicksToday()
                // Once today's count reaches clickerCounter, further taps pay nothing.
                if (clicks >= Config.clickerCounter) {
                    message(R.string.clickerLimit)
                } else {
                    // Day and count are written together, so a stored count always belongs to the
                    // stored day; after the day changes the next click stores 1.
                    prefs.edit().putString(CLICKER_DAY, today()).putInt(CLICKER_COUNT, clicks + 1).apply()
                    Balance.add(context, Config.clickerReward)
                    // Redraws the rows so the remaining-clicks text drops by one; the other
                    // branches leave the rows as they are.
                    showItems()
                }
            }
            CasinoMenuItemType.rateApp -> {
                // The store opens on every tap, but the reward is paid only on the first one.
                PlayStoreUtil.rateUs(context)
                if (prefs.getBoolean(RATE_APP_REWARDED, false)) {
                    message(R.string.rateAppTaken)
                } else {
                    prefs.edit().putBoolean(RATE_APP_REWARDED, true).apply()
                    Balance.add(context, Config.rateAppReward)
                }
            }
            // Compares the stored day string with today's; null before the first claim, so the
            // first tap pays.
            CasinoMenuItemType.dailyReward -> if (prefs.getString(DAILY_REWARD_DAY, null) == today()) {
                message(R.string.dailyRewardTaken)
            } else {
                prefs.edit().putString(DAILY_REWARD_DAY, today()).apply()
                Balance.add(context, Config.dailyReward)
            }
        }
    }

    private fun clicksToday(): Int {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // A count stored under any other day counts as zero.
        return if (prefs.getString(CLICKER_DAY, null) == today()) prefs.getInt(CLICKER_COUNT, 0) else 0
    }

    /**
     * Locale.US keeps ASCII digits; the formatter uses the device time zone, so a new day starts
     * at local midnight.
     */
    private fun today() = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    private fun message(text: Int) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()

    companion object {
        const val CLICKER_DAY = "clicker_day"
        const val CLICKER_COUNT = "clicker_count"
        const val RATE_APP_REWARDED = "rate_app_rewarded"
        const val DAILY_REWARD_DAY = "daily_reward_day"
    }
}

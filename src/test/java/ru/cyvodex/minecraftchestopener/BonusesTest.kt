/*
 * Drives the bonus screen's rows by position: 0 the rewarded video, 1 the clicker, 2 rating, 3 the
 * daily reward. Each test checks that a row pays its Config amount only once or only up to its
 * limit. The payment is measured as the balance change across one tap.
 */
package ru.cyvodex.minecraftchestopener

import android.content.Intent
import android.preference.PreferenceManager
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.cyvodex.minecraftchestopener.base.presenter.CasinoPresenter
import ru.cyvodex.minecraftchestopener.base.view.CasinoFragment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BonusesTest : AppTest() {
    private fun openBonuses() {
        start()
        click(R.id.bonuses)
        assertTrue(screen() is CasinoFragment)
    }

    /** Taps the bonus row and returns what it added to the balance. */
    private fun tap(position: Int): Double {
        val before = Balance.get(activity)
        row(R.id.poiRecyclerView, position).performClick()
        idle()
        // A result of 0.0 means the tap paid nothing; assertions use a 0.001 tolerance because
        // balances are doubles.
        return Balance.get(activity) - before
    }

    @Test
    fun theVideoPaysWhenItClosesAndNotWhenNoneIsReady() {
        start()
        click(R.id.openCases)
        // The plus button beside the balance on the case list leads to the same bonus screen as
        // the menu's Bonuses button.
        activity.findViewById<TextView>(R.id.plusButton).performClick()
        idle()
        assertTrue(screen() is CasinoFragment)
        assertEquals(Config.rewardedVideoReward, tap(0), 0.001)
        // The first video has been used and no new one is ready, so the second tap pays 0 and
        // shows the noVideo toast.
        assertEquals(0.0, tap(0), 0.001)
        assertEquals(activity.getString(R.string.noVideo), ShadowToast.getTextOfLatestToast())
        // The starting balance of 2500 (see CasesTest) plus one rewardedVideoReward must show as
        // 3500.00$.
        assertEquals("3500.00$", activity.findViewById<TextView>(R.id.balance).text.toString())
    }

    @Test
    fun theClickerPaysEachTapUpToItsDailyCount() {
        openBonuses()
        assertEquals(Config.clickerReward, tap(1), 0.001)
        // After one tap the row counts down from the daily limit; "99 left" matches a
        // clickerCounter of 100.
        assertTrue(row(R.id.poiRecyclerView, 1).findViewById<TextView>(R.id.reward).text.endsWith("99 left today"))

        // The limit is simulated by storing today's date as yyyy-MM-dd in US locale, with the
        // count already at clickerCounter. The stored count applies only when this day matches.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
            .putString(CasinoPresenter.CLICKER_DAY, today).putInt(CasinoPresenter.CLICKER_COUNT, Config.clickerCounter).apply()
        assertEquals(0.0, tap(1), 0.001)
        assertEquals(activity.getString(R.string.clickerLimit), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun ratingOpensTheStoreAndPaysOnlyOnce() {
        openBonuses()
        assertEquals(Config.rateAppReward, tap(2), 0.001)
        // Rating starts an ACTION_VIEW intent to the market page for the app's own package id.
        val store = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=ru.cyvodex.minecraftchestopener", store.data.toString())
        // Once rated, the row pays 0; no toast is asserted here.
        assertEquals(0.0, tap(2), 0.001)
    }

    @Test
    fun theDailyRewardPaysOnceADay() {
        openBonuses()
        assertEquals(Config.dailyReward, tap(3), 0.001)
        // A second claim on the same day pays 0 and shows dailyRewardTaken.
        assertEquals(0.0, tap(3), 0.001)
        assertEquals(activity.getString(R.string.dailyRewardTaken), ShadowToast.getTextOfLatestToast())
    }
}

/*
 * The four kinds of casino menu entry that a CasinoMenuItem can have.
 */
package ru.cyvodex.minecraftchestopener.domain

enum class CasinoMenuItemType {
    rewardedVideo, clicker, rateApp, dailyReward

}

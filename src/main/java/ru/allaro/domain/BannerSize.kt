/*
 * The six sizes a Banner can take; BANNER is the default.
 */
package ru.allaro.domain

enum class BannerSize {
    BANNER, LARGE_BANNER, MEDIUM_RECTANGLE, FULL_BANNER, LEADERBOARD, SMART_BANNER
}

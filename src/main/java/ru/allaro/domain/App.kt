/*
 * Mutable data class of an app's ids, nullable banners and fullscreen settings, with defaults.
 */
package ru.allaro.domain

data class App(
    var myAppId: String? = null,
    var admobAppId: String? = null,
    var bannerList: MutableList<Banner?> = mutableListOf(),
    var fullscreenBannerId: String? = null,
    var enabled: Boolean = true,
    var fullscreenTimeout: Long = 1000,
)

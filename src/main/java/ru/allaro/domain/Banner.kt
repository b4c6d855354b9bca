/*
 * Mutable holder of two optional banner ids and a size, BANNER by default.
 */
package ru.allaro.domain

data class Banner(
    var myBannerId: String? = null,
    var admobBannerId: String? = null,
    var size: BannerSize = BannerSize.BANNER
)

/*
 * Plain data for one casino menu entry; image is optional and defaults to null.
 */
package ru.cyvodex.minecraftchestopener.domain

data class CasinoMenuItem(
    val type: CasinoMenuItemType,
    val name: String,
    val reward: String,
    val imageId: Int,
    val image: String? = null

)

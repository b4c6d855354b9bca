/*
 * Room entity for an item, also built from JSON with a null uid so that Room assigns one on
 * insert.
 */
package ru.cyvodex.minecraftchestopener.domain

import androidx.room.Entity
import androidx.room.PrimaryKey
import org.json.JSONObject

@Entity
data class Item(
    @PrimaryKey(autoGenerate = true) val uid: Int?,

    val name: String,
    val skinName: String,

    val price: Double?,
    val stattrackPrice: Double?,

    var isStattrack: Boolean = false,

    val image: String,
    val skinTexture: String,
    val itemPreview: String,
) {

    /**
     * Set by Case.readItems after parsing; reading it before assignment throws.
     */
    lateinit var skinDropRate: String

    /**
     * A stattrack item with no stattrackPrice falls back to price.
     */
    val realPrice: Double?
        get() = if (isStattrack) stattrackPrice ?: price else price

    companion object {
        /**
         * Optional keys default to a null stattrackPrice and an empty preview; isStattrack starts
         * false.
         */
        fun fromJson(json: JSONObject): Item = Item(
            null,
            json.getString("itemName"),
            json.getString("skinName"),
            json.getString("itemPrice").toDoubleOrNull(),
            if (json.has("stattrackPrice")) json.getString("stattrackPrice").toDoubleOrNull() else null,
            false,
            json.getString("skinImg"),
            json.getString("skinTexture"),
            if (json.has("skinPreview")) json.getString("skinPreview") else ""
        )

    }


}

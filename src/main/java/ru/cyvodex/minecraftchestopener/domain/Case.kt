/*
 * Builds a Case from a JSON object by reading its name, price and images, plus five item lists,
 * one per DropRate, into a map. Each item is parsed by Item.fromJson and then stamped with its
 * rate's name, which fills Item's lateinit skinDropRate.
 */
package ru.cyvodex.minecraftchestopener.domain

import org.json.JSONArray
import org.json.JSONObject

data class Case(
    val name: String,
    val price: Double?,
    val image: String,
    val spinBackground: String,
    val itemMap: Map<DropRate, List<Item>>
) {

    companion object {
        fun fromJson(json: JSONObject): Case {
            val name = json.getString("caseName")
            // A price text that is not a number becomes null instead of failing.
            val price = json.getString("casePrice").toDoubleOrNull()
            val image = json.getString("caseImg")
            val spinBackground = json.getString("caseSpinBackground")
            // A missing key makes getString or getJSONArray throw JSONException.
            val itemMap = hashMapOf<DropRate, List<Item>>().also { add ->
                readItems(add, DropRate.common, json.getJSONArray("itemListCommon"))
                readItems(add, DropRate.uncommon, json.getJSONArray("itemListUncommon"))
                readItems(add, DropRate.rare, json.getJSONArray("itemListRare"))
                readItems(add, DropRate.legendary, json.getJSONArray("itemListLegendary"))
                readItems(add, DropRate.exceedingly, json.getJSONArray("itemListExceedingly"))
            }

            return Case(name, price, image, spinBackground, itemMap)
        }

        private fun readItems(map: MutableMap<DropRate, List<Item>>, rate: DropRate, jsonList: JSONArray) {
            val items = MutableList(jsonList.length()) { i ->
                val itemJson = jsonList.getJSONObject(i)
                Item.fromJson(itemJson).also {
                    // Must be set here, because reading skinDropRate before assignment throws.
                    it.skinDropRate = rate.name
                }
            }.toList()
            // Each rate key is written once, so the map ends up holding all five rates.
            map[rate] = items
        }
    }
}

/*
 * Binds the spin strip's items to item_layout rows using ItemDetailsAdapter's ViewHolder, so both
 * lists share one row view. itemList can be replaced, but the caller must notify the adapter
 * itself.
 */
package ru.cyvodex.minecraftchestopener.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.cyvodex.minecraftchestopener.Config
import ru.cyvodex.minecraftchestopener.R
import ru.cyvodex.minecraftchestopener.domain.DropRate
import ru.cyvodex.minecraftchestopener.domain.Item

/**
 * The spinning strip: each row is ITEM_WIDTH_DP wide, the distance OpenCaseFragment scrolls by.
 */
class ItemSpinAdapter(var itemList: List<Item>) : RecyclerView.Adapter<ItemDetailsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemDetailsAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_layout, parent, false)
        // dp to px: 224 dp at density 2.0 gives 448 px, and toInt truncates fractions.
        view.layoutParams.width = (ITEM_WIDTH_DP * parent.resources.displayMetrics.density).toInt()
        return ItemDetailsAdapter.ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemDetailsAdapter.ViewHolder, position: Int) {
        val item = itemList[position]
        holder.itemName.text = item.name
        holder.skinName.text = item.skinName
        // skinDropRate must be a DropRate name, else valueOf throws; the !! throws when itemColors
        // has no color for that rate.
        holder.bottomLine.setBackgroundColor(Config.itemColors[DropRate.valueOf(item.skinDropRate)]!!)
        Config.getImage(item.image, holder.image)
    }

    override fun getItemCount() = itemList.size

    companion object {
        const val ITEM_WIDTH_DP = 224
    }
}

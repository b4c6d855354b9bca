/*
 * Shows CasinoMenuItem objects as RecyclerView rows built from casino_item_layout. Each row shows
 * a title, a reward and an image, and a tap passes the item to the listener.
 */
package ru.cyvodex.minecraftchestopener.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ru.cyvodex.minecraftchestopener.Config
import ru.cyvodex.minecraftchestopener.R
import ru.cyvodex.minecraftchestopener.domain.CasinoMenuItem

/**
 * Rows show only after itemList changes are followed by a notify call.
 */
class CasinoItemAdapter(
    var itemList: List<CasinoMenuItem>,
    private val preview: Boolean,
    private val clickListener: (CasinoMenuItem) -> Unit
) : RecyclerView.Adapter<CasinoItemAdapter.ViewHolder>() {
    /**
     * The three child views are found once per holder and then reused on each bind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image)
        val title: TextView = view.findViewById(R.id.title)
        val reward: TextView = view.findViewById(R.id.reward)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.casino_item_layout, parent, false)

        return ViewHolder(view)
    }

    @SuppressLint("NewApi")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(holder) {
            with(itemList[position]) {
                holder.title.text = this.name
                holder.reward.text = this.reward
                // When the item has an image value, Config.getImage loads it. When image is null,
                // Glide loads the item's imageId into the same view instead.
                if (image != null) {
                    Config.getImage(image, holder.image)
                } else {
                    Glide.with(holder.image.context).load(this.imageId).into(holder.image)
                }

                // The listener is set again on every bind so a reused holder reports its current
                // item.
                holder.itemView.setOnClickListener {
                    clickListener(this)
                }
            }
        }
    }

    /**
     * Counts the rows from itemList; an empty list shows no rows.
     */
    override fun getItemCount() = itemList.size
}

/*
 * Shows Item objects as RecyclerView rows built from item_layout. Each row shows an HTML-parsed
 * name, the skin name, a color strip for the drop rate and an image. In preview mode the row can
 * use a separate preview image. A tap passes the item to the listener.
 */
package ru.cyvodex.minecraftchestopener.adapter

import android.annotation.SuppressLint
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.cyvodex.minecraftchestopener.Config
import ru.cyvodex.minecraftchestopener.R
import ru.cyvodex.minecraftchestopener.domain.DropRate
import ru.cyvodex.minecraftchestopener.domain.Item

/**
 * Rows show only after itemList changes are followed by a notify call.
 */
class ItemDetailsAdapter(
    var itemList: List<Item>,
    private val preview: Boolean,
    private val clickListener: (Item) -> Unit
) : RecyclerView.Adapter<ItemDetailsAdapter.ViewHolder>() {
    /**
     * Views are looked up once per holder, including the bottom strip that is colored by drop
     * rate.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image)
        val itemName: TextView = view.findViewById(R.id.title)
        val skinName: TextView = view.findViewById(R.id.subtitle)
        val bottomLine: FrameLayout = view.findViewById(R.id.bottomLine)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_layout, parent, false)

        return ViewHolder(view)
    }

    @SuppressLint("NewApi")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(holder) {
            with(itemList[position]) {
                // When isStattrack is true, the stattrack string and a space go before the name.
                // For example, "ST" and "Axe" give "ST Axe". The result is parsed as HTML, so any
                // markup in the text is rendered.
                holder.itemName.text = Html.fromHtml("${if (isStattrack)
                    "${holder.itemName.context.getString(R.string.stattrack)} " else ""}$name")
                holder.skinName.text = this.skinName
                // skinDropRate must exactly match a DropRate constant name, or valueOf throws.
                // Config.itemColors must also hold that rate, or the !! throws.
                holder.bottomLine.setBackgroundColor(Config.itemColors[DropRate.valueOf(skinDropRate)]!!)
                // The preview image is used only in preview mode and only when it is non-empty.
                // Otherwise the regular image is loaded.
                if (preview && itemPreview.isNotEmpty()) {
                    Config.getImage(itemPreview, holder.image)
                } else {
                    Config.getImage(image, holder.image)
                }
                // The listener is reset on each bind because holders are recycled across
                // positions.
                holder.itemView.setOnClickListener {
                    clickListener(this)
                }
            }
        }
    }

    override fun getItemCount() = itemList.size
}

/*
 * Shows Case objects as RecyclerView rows built from case_layout. Each row shows a name, a price
 * and an image. A tap calls the supplied listener with the case and the row's view, so the caller
 * gets the data and a view it can anchor on.
 */
package ru.cyvodex.minecraftchestopener.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.cyvodex.minecraftchestopener.Config
import ru.cyvodex.minecraftchestopener.R
import ru.cyvodex.minecraftchestopener.domain.Case

/**
 * caseList is public and mutable. Replacing it only changes the rows after a notify call.
 */
class CaseAdapter(var caseList: List<Case>,
                  private val clickListener: (Case, View) -> Unit)
    : RecyclerView.Adapter<CaseAdapter.ViewHolder>() {
    /**
     * The three child views are found once per holder, so binding does not search the layout
     * again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.title)
        val image: ImageView = view.findViewById(R.id.image)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.case_layout, parent, false)

        return ViewHolder(view)
    }

    @SuppressLint("NewApi")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(holder) {
            with(caseList[position]) {
                holder.name.text = this.name
                // The subtitle is empty for a null price. The default locale formats 3.5 as "3.50"
                // or "3,50".
                holder.subtitle.text = price?.let { it ->
                    holder.subtitle.context.getString(R.string.priceDollars,
                        String.format("%.2f", it))
                } ?: ""
                // Loading the image is handed to Config.getImage with the case's image value.
                Config.getImage(image, holder.image)
                // The listener is set on every bind because holders are reused. Without this, a
                // reused row would report the case it showed before.
                holder.itemView.setOnClickListener {
                    clickListener(this, holder.itemView)
                }
            }
        }
    }

    /**
     * Counts the rows from caseList, so an empty list shows no rows.
     */
    override fun getItemCount() = caseList.size
}

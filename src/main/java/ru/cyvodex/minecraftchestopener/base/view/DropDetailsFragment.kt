/*
 * Reuses the open-case layout, hides the spin parts and shows the drop card for
 * Repository.selectedItem. The sell button goes through DropDetailsPresenter.sellItem, which
 * removes the item and calls finishFragment. finishFragment then pops the back stack entry that
 * MainActivity.show added.
 */
package ru.cyvodex.minecraftchestopener.base.view

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import org.greenrobot.eventbus.EventBus
import ru.cyvodex.minecraftchestopener.Config
import ru.cyvodex.minecraftchestopener.HeaderTitleEvent
import ru.cyvodex.minecraftchestopener.R
import ru.cyvodex.minecraftchestopener.Repository
import ru.cyvodex.minecraftchestopener.base.presenter.DropDetailsPresenter
import ru.cyvodex.minecraftchestopener.domain.DropRate
import ru.cyvodex.minecraftchestopener.domain.Item

/**
 * One saved item on the drop card of open_case_fragment, without the spin and the save button.
 */
class DropDetailsFragment : BaseFragment<DropDetailsFragment, DropDetailsPresenter<DropDetailsFragment>>(), DropDetailsPresenter.View {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The same layout as the spin screen, so its drop card and buttons look the same here.
        val v = inflater.inflate(R.layout.open_case_fragment, container, false)
        // Sets the header to the inventory title while this screen is open.
        EventBus.getDefault().post(HeaderTitleEvent(getString(R.string.inventory)))

        // The strip, selector and save button serve only the spin; an item that is already saved
        // cannot be saved again.
        v.findViewById<View>(R.id.poiRecyclerView).visibility = View.GONE
        v.findViewById<View>(R.id.spinSelector).visibility = View.GONE
        v.findViewById<View>(R.id.saveDrop).visibility = View.GONE
        v.findViewById<View>(R.id.dropView).visibility = View.VISIBLE
        Config.getBlurredImage(Config.gameBackground, v.findViewById(R.id.backgroundImage))

        v.findViewById<Button>(R.id.discardDrop).setOnClickListener {
            // The presenter needs the activity to reach the InventoryViewModel that the inventory
            // list shares.
            presenter.sellItem(requireActivity())
        }
        v.findViewById<Button>(R.id.exportSkin).setOnClickListener {
            // Does nothing when no item is selected.
            Repository.selectedItem?.let { exportSkin(it) }
        }
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After super, so the view is attached before load shows the item.
        presenter.load()
    }

    override fun showItem(item: Item) {
        val v = requireView()
        v.findViewById<TextView>(R.id.dropTitle).text =
            Html.fromHtml((if (item.isStattrack) getString(R.string.stattrack) + " " else "") + item.name + " | " + item.skinName)
        // Without a price the subtitle keeps whatever the layout holds.
        item.realPrice?.let {
            v.findViewById<TextView>(R.id.dropSubtitle).text = getString(R.string.priceDollars, String.format("%.2f", it))
        }
        // The label follows sellItem, which pays only when realPrice is set.
        v.findViewById<Button>(R.id.discardDrop).setText(if (item.realPrice == null) R.string.discard else R.string.sell)
        // Throws when skinDropRate is not a DropRate name or itemColors lacks a color for it.
        v.findViewById<FrameLayout>(R.id.colorLine).setBackgroundColor(Config.itemColors[DropRate.valueOf(item.skinDropRate)]!!)
        Config.getImage(item.image, v.findViewById<ImageView>(R.id.dropImage))
    }

    override fun finishFragment() {
        // Pops this screen's back stack entry, returning to the inventory list.
        activity?.onBackPressed()
    }

    override fun createPresenter(): DropDetailsPresenter<DropDetailsFragment> {
        return DropDetailsPresenter()
    }
}

/*
 * Shows the saved items in a grid; taps go to InventoryPresenter.selectItem, which opens their
 * details. The presenter observes the shared InventoryViewModel for the lifetime of this
 * fragment's view. Each update replaces the adapter's list and switches between the list and the
 * empty text.
 */
package ru.cyvodex.minecraftchestopener.base.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.cyvodex.minecraftchestopener.HeaderTitleEvent
import ru.cyvodex.minecraftchestopener.R
import ru.cyvodex.minecraftchestopener.adapter.ItemDetailsAdapter
import ru.cyvodex.minecraftchestopener.base.presenter.InventoryPresenter
import ru.cyvodex.minecraftchestopener.domain.Item

/**
 * Lists the saved items; tapping one opens its details.
 */
class InventoryFragment : BaseFragment<InventoryFragment, InventoryPresenter<InventoryFragment>>(), InventoryPresenter.View {

    private var adapter: ItemDetailsAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A new adapter for each view; it starts empty until the first update arrives.
        adapter = ItemDetailsAdapter(ArrayList(), false) {
            presenter.selectItem(it)
        }
        return inflateListScreen(inflater, container, HeaderTitleEvent(getString(R.string.inventory)),
            GridLayoutManager(activity, resources.getInteger(R.integer.item_columns)), adapter!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // viewLifecycleOwner rather than the fragment, because the fragment outlives its view on
        // the back stack, and observers bound to it would pile up with each rebuilt view.
        presenter.load(requireActivity(), viewLifecycleOwner)
    }

    override fun showItems(itemList: List<Item>) {
        adapter?.itemList = itemList
        adapter?.notifyDataSetChanged()
        // The empty text and the list are toggled together, so exactly one of them is visible.
        view?.findViewById<TextView>(R.id.emptyView)?.apply {
            visibility = if (itemList.isEmpty()) View.VISIBLE else View.GONE
            text = getString(R.string.no_data_available)
        }
        view?.findViewById<RecyclerView>(R.id.poiRecyclerView)?.visibility = if (itemList.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun createPresenter(): InventoryPresenter<InventoryFragment> {
        return InventoryPresenter()
    }
}

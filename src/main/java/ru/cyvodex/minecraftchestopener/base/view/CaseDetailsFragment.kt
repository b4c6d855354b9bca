/*
 * Screen listing the items of one case, with buttons to open the case or go back. onCreateView
 * builds the view around an empty adapter, onViewCreated asks the presenter to load using the
 * activity, and the presenter answers through showItems and finishFragment from
 * CaseDetailsPresenter.View.
 */
package ru.cyvodex.minecraftchestopener.base.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import ru.cyvodex.minecraftchestopener.Config
import ru.cyvodex.minecraftchestopener.HeaderTitleEvent
import ru.cyvodex.minecraftchestopener.R
import ru.cyvodex.minecraftchestopener.SetBackgroundEvent
import ru.cyvodex.minecraftchestopener.adapter.ItemDetailsAdapter
import ru.cyvodex.minecraftchestopener.base.presenter.CaseDetailsPresenter
import ru.cyvodex.minecraftchestopener.domain.Case
import ru.cyvodex.minecraftchestopener.domain.DropRate
import ru.cyvodex.minecraftchestopener.domain.Item

class CaseDetailsFragment: BaseFragment<CaseDetailsFragment, CaseDetailsPresenter<CaseDetailsFragment>>(),
    CaseDetailsPresenter.View {

    private var adapter: ItemDetailsAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.case_details_fragment, container, false)

        EventBus.getDefault().post(HeaderTitleEvent(getString(R.string.caseItems)))

        v.findViewById<Button>(R.id.buttonOpen).setOnClickListener(View.OnClickListener {
            presenter.openCase()
        })

        v.findViewById<Button>(R.id.buttonBack).setOnClickListener(View.OnClickListener {
            activity?.onBackPressed()
        })

        v.findViewById<RecyclerView>(R.id.itemRecyclerView).layoutManager = GridLayoutManager(activity, resources.getInteger(R.integer.item_columns))

        // Starts empty so the grid can be attached now; showItems swaps in the real list. The
        // click callback does nothing here.
        val itemList = ArrayList<Item>()
        adapter = ItemDetailsAdapter(itemList, true) {
        }

        v.findViewById<RecyclerView>(R.id.itemRecyclerView).adapter = adapter

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no activity nothing is loaded.
        activity?.let { presenter.load(it) }
    }

    override fun showItems(c: Case) {

        // The background steps need a context; without one they are skipped, but the list below is
        // still filled.
        context?.let {

            // An empty spinBackground falls back to the game background, the same rule as for the
            // blurred preload.
            EventBus.getDefault().post(SetBackgroundEvent(
                if (c.spinBackground.isEmpty()) Config.gameBackground else c.spinBackground))

            Config.preloadBlurredImage(if (c.spinBackground.isEmpty()) Config.gameBackground else c.spinBackground, it)
        }

        // Every item list in itemMap is merged and sorted by DropRate constant order; lists of 2
        // and 3 items give 5 items ordered by enum position. valueOf throws if skinDropRate is not
        // an exact constant name.
        val itemList = c.itemMap.values.flatten().sortedBy { DropRate.valueOf(it.skinDropRate) }

        // An empty result hides the grid and shows emptyView with the no_data_available text.
        if (itemList.isNotEmpty()) {
            adapter?.itemList = itemList
            adapter?.notifyDataSetChanged()

            view?.findViewById<TextView>(R.id.emptyView)?.visibility = View.GONE
            view?.findViewById<RecyclerView>(R.id.itemRecyclerView)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<TextView>(R.id.emptyView)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.itemRecyclerView)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.emptyView)?.text = getString(R.string.no_data_available)
        }
    }

    override fun createPresenter(): CaseDetailsPresenter<CaseDetailsFragment> {
        return CaseDetailsPresenter()
    }

    /**
     * Called by the presenter to leave the screen, the same way the Back button does.
     */
    override fun finishFragment() {
        activity?.onBackPressed()
    }
}

/*
 * Screen showing every case in a grid; tapping a case hands it to the presenter. onCreateView
 * builds the view around an empty CaseAdapter and posts the title and background events,
 * onViewCreated asks the presenter to load, and the presenter returns the result through
 * showCases.
 */
package ru.cyvodex.minecraftchestopener.base.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import ru.cyvodex.minecraftchestopener.Config
import ru.cyvodex.minecraftchestopener.HeaderTitleEvent
import ru.cyvodex.minecraftchestopener.MenuType
import ru.cyvodex.minecraftchestopener.R
import ru.cyvodex.minecraftchestopener.SetBackgroundEvent
import ru.cyvodex.minecraftchestopener.adapter.CaseAdapter
import ru.cyvodex.minecraftchestopener.base.presenter.CaseListPresenter
import ru.cyvodex.minecraftchestopener.domain.Case

class CaseListFragment : BaseFragment<CaseListFragment, CaseListPresenter<CaseListFragment>>(), CaseListPresenter.View {

    private var adapter: CaseAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.case_list_fragment, container, false)

        EventBus.getDefault().post(HeaderTitleEvent(getString(R.string.caseListTitle)))

        v.findViewById<RecyclerView>(R.id.poiRecyclerView).layoutManager = GridLayoutManager(activity, resources.getInteger(R.integer.item_columns))

        val caseList = ArrayList<Case>()
        // The adapter's second callback argument is ignored; only the case is passed on.
        adapter = CaseAdapter(caseList) { c, _ ->
            presenter.selectCase(c)
        }
        v.findViewById<RecyclerView>(R.id.poiRecyclerView).adapter = adapter

        v.findViewById<Button>(R.id.buttonBack).setOnClickListener {
            activity?.onBackPressed()
        }

        // With a side menu the bottom Back button, its anchor and the button line are all hidden.
        if (Config.menuType == MenuType.sideMenu) {
            v.findViewById<Button>(R.id.buttonBack).visibility = View.GONE
            v.findViewById<FrameLayout>(R.id.anchor).visibility = View.GONE
            v.findViewById<FrameLayout>(R.id.buttonLine).visibility = View.GONE
        }

        EventBus.getDefault().post(SetBackgroundEvent(Config.gameBackground))

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts only once the view exists, so showCases can reach emptyView and the grid
        // through view.
        presenter.load()
    }
    /**
     * A non-empty list replaces the adapter's data and shows the grid; an empty one hides the grid
     * and shows no_data_available in emptyView.
     */
    override fun showCases(caseList: List<Case>) {
        if (caseList.isNotEmpty()) {
            adapter?.caseList = caseList
            adapter?.notifyDataSetChanged()

            view?.findViewById<TextView>(R.id.emptyView)?.visibility = View.GONE
            view?.findViewById<RecyclerView>(R.id.poiRecyclerView)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<TextView>(R.id.emptyView)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.poiRecyclerView)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.emptyView)?.text = getString(R.string.no_data_available)
        }
    }

    /**
     * Returns a new presenter built with no arguments.
     */
    override fun createPresenter(): CaseListPresenter<CaseListFragment> {
        return CaseListPresenter()
    }
}

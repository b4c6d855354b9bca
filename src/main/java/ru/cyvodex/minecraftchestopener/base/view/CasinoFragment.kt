package ru.cyvodex.minecraftchestopener.base.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import ru.cyvodex.minecraftchestopener.Config
import ru.cyvodex.minecraftchestopener.HeaderTitleEvent
import ru.cyvodex.minecraftchestopener.R
import ru.cyvodex.minecraftchestopener.SetBackgroundEvent
import ru.cyvodex.minecraftchestopener.adapter.CasinoItemAdapter
import ru.cyvodex.minecraftchestopener.base.presenter.CasinoPresenter
import ru.cyvodex.minecraftchestopener.domain.CasinoMenuItem

/**
 * The bonuses screen: one row per CasinoMenuItemType.
 */
class CasinoFragment : BaseFragment<CasinoFragment, CasinoPresenter<CasinoFragment>>(), CasinoPresenter.View {

    private var adapter: CasinoItemAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.case_list_fragment, container, false)

        EventBus.getDefault().post(HeaderTitleEvent(getString(R.string.bonuses), false))
        EventBus.getDefault().post(SetBackgroundEvent(Config.gameBackground))

        v.findViewById<RecyclerView>(R.id.poiRecyclerView).layoutManager = LinearLayoutManager(activity)
        adapter = CasinoItemAdapter(ArrayList(), false) {
            presenter.selectItem(it)
        }
        v.findViewById<RecyclerView>(R.id.poiRecyclerView).adapter = adapter

        v.findViewById<Button>(R.id.buttonBack).setOnClickListener {
            activity?.onBackPressed()
        }
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.load(requireContext())
    }

    override fun onDestroyView() {
        presenter.cancel()
        super.onDestroyView()
    }

    override fun showItems(itemList: List<CasinoMenuItem>) {
        adapter?.caseList = itemList
        adapter?.notifyDataSetChanged()
    }

    override fun createPresenter(): CasinoPresenter<CasinoFragment> {
        return CasinoPresenter()
    }
}

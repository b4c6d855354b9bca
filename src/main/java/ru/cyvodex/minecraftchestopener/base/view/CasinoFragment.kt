/*
 * Binds CasinoPresenter to a list: a tap goes to selectItem, and each showItems call replaces the
 * adapter's whole list. The presenter's banner load is cancelled when the view goes away.
 */
package ru.cyvodex.minecraftchestopener.base.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import ru.cyvodex.minecraftchestopener.HeaderTitleEvent
import ru.cyvodex.minecraftchestopener.R
import ru.cyvodex.minecraftchestopener.adapter.CasinoItemAdapter
import ru.cyvodex.minecraftchestopener.base.presenter.CasinoPresenter
import ru.cyvodex.minecraftchestopener.domain.CasinoMenuItem

/**
 * The bonuses screen: one row per CasinoMenuItemType.
 */
class CasinoFragment : BaseFragment<CasinoFragment, CasinoPresenter<CasinoFragment>>(), CasinoPresenter.View {

    private var adapter: CasinoItemAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A new adapter for each view, so a view rebuilt from the back stack starts empty until
        // load fills it.
        adapter = CasinoItemAdapter(ArrayList(), false) {
            presenter.selectItem(it)
        }
        return inflateListScreen(inflater, container, HeaderTitleEvent(getString(R.string.bonuses), false),
            LinearLayoutManager(activity), adapter!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After super, because MvpFragment attaches the view there; otherwise the rows from load
        // would be dropped.
        presenter.load(requireContext())
    }

    override fun onDestroyView() {
        // Before super, so no banner load posted for this screen runs after its view is gone.
        presenter.cancel()
        super.onDestroyView()
    }

    override fun showItems(itemList: List<CasinoMenuItem>) {
        adapter?.itemList = itemList
        // A full rebind; the list has four rows.
        adapter?.notifyDataSetChanged()
    }

    override fun createPresenter(): CasinoPresenter<CasinoFragment> {
        return CasinoPresenter()
    }
}

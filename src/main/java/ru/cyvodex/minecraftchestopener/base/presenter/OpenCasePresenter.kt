package ru.cyvodex.minecraftchestopener.base.presenter

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.hannesdorfmann.mosby3.mvp.MvpView
import ru.cyvodex.minecraftchestopener.Balance
import ru.cyvodex.minecraftchestopener.Config
import ru.cyvodex.minecraftchestopener.InventoryViewModel
import ru.cyvodex.minecraftchestopener.Repository
import ru.cyvodex.minecraftchestopener.domain.Case
import ru.cyvodex.minecraftchestopener.domain.Item
import kotlin.random.Random

/**
 * Picks the drop of Repository.dropCase and the strip of items that spins to it.
 */
class OpenCasePresenter<V : OpenCasePresenter.View> : BasePresenter<V>() {
    interface View : MvpView {
        fun showItems(case: Case, itemList: MutableList<Item>, dropIndex: Int)
        fun showDrop(case: Case, item: Item)
        fun setHeaderVisibility()
        fun finishFragment()
    }

    fun load() {
        val case = Repository.dropCase ?: return
        if (case.itemMap.values.all { it.isEmpty() }) {
            view?.showItems(case, mutableListOf(), 0)
            return
        }
        val drop = dropItem(case)
        Repository.dropItem = drop
        val itemList = MutableList(SPIN_LENGTH) { dropItem(case) }
        itemList[DROP_INDEX] = drop
        view?.showItems(case, itemList, DROP_INDEX)
    }

    fun scrollEnded() {
        val case = Repository.dropCase ?: return
        Repository.dropItem?.let { view?.showDrop(case, it) }
    }

    fun saveDrop(activity: FragmentActivity) {
        Repository.dropItem?.let {
            ViewModelProvider(activity).get(InventoryViewModel::class.java).addItem(it)
        }
    }

    /**
     * Sells the drop for its realPrice; a drop without a price is only discarded.
     */
    fun discardDrop(context: Context) {
        Repository.dropItem?.realPrice?.let { Balance.add(context, it) }
    }

    companion object {
        const val SPIN_LENGTH = 40
        const val DROP_INDEX = 34

        /**
         * A rarity by the DropRate weights among those with items in the case, then one of its
         * items; StatTrak with chance Config.stattrackDropRate in 10000. The drop is a copy, so
         * the case's own item never changes.
         */
        fun dropItem(case: Case, random: Random = Random.Default): Item {
            val rates = case.itemMap.filterValues { it.isNotEmpty() }.keys.sortedBy { it.ordinal }
            var roll = random.nextInt(rates.sumOf { it.rate })
            val rate = rates.first { roll -= it.rate; roll < 0 }
            val item = case.itemMap.getValue(rate).random(random)
            return item.copy(isStattrack = random.nextInt(10000) < Config.stattrackDropRate).also {
                it.skinDropRate = item.skinDropRate
            }
        }
    }
}

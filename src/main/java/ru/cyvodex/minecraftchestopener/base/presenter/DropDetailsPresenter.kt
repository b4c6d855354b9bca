/*
 * Shows Repository.selectedItem, which the inventory sets on tap. It sells that item through the
 * activity-scoped InventoryViewModel, so the inventory list's observer sees the removal.
 */
package ru.cyvodex.minecraftchestopener.base.presenter

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.hannesdorfmann.mosby3.mvp.MvpView
import ru.cyvodex.minecraftchestopener.Balance
import ru.cyvodex.minecraftchestopener.InventoryViewModel
import ru.cyvodex.minecraftchestopener.Repository
import ru.cyvodex.minecraftchestopener.domain.Item

class DropDetailsPresenter<V : DropDetailsPresenter.View> : BasePresenter<V>() {
    interface View : MvpView {
        fun showItem(item: Item)
        fun finishFragment()
    }

    fun load() {
        // Nothing is shown when no item is selected.
        Repository.selectedItem?.let { view?.showItem(it) }
    }

    /**
     * Removes the selected item from the inventory and adds its realPrice, if any, to the balance.
     */
    fun sellItem(activity: FragmentActivity) {
        val item = Repository.selectedItem ?: return
        // Scoped to the activity, so this is the same ViewModel instance that InventoryPresenter
        // observes.
        ViewModelProvider(activity).get(InventoryViewModel::class.java).deleteItem(item)
        item.realPrice?.let { Balance.add(activity, it) }
        // Cleared so a second sell tap returns early instead of paying twice.
        Repository.selectedItem = null
        view?.finishFragment()
    }
}

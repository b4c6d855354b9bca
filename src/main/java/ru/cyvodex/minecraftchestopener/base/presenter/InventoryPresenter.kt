/*
 * Links the activity-scoped InventoryViewModel to the inventory list, and hands a tapped item to
 * the details screen through Repository.selectedItem and DropDetailsTrigger.
 */
package ru.cyvodex.minecraftchestopener.base.presenter

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.hannesdorfmann.mosby3.mvp.MvpView
import org.greenrobot.eventbus.EventBus
import ru.cyvodex.minecraftchestopener.DropDetailsTrigger
import ru.cyvodex.minecraftchestopener.InventoryViewModel
import ru.cyvodex.minecraftchestopener.Repository
import ru.cyvodex.minecraftchestopener.domain.Item

class InventoryPresenter<V : InventoryPresenter.View> : BasePresenter<V>() {
    interface View : MvpView {
        fun showItems(itemList: List<Item>)
    }

    /**
     * Shows the saved items, newest first, each time the inventory changes while owner is alive.
     */
    fun load(activity: FragmentActivity, owner: LifecycleOwner) {
        // Observing with owner removes the observer when owner is destroyed; each load call adds
        // another observer, and the current list is delivered once owner is started.
        ViewModelProvider(activity).get(InventoryViewModel::class.java).inventory.observe(owner) {
            view?.showItems(it)
        }
    }

    fun selectItem(item: Item) {
        // Set before the post so the details screen finds the item.
        Repository.selectedItem = item
        EventBus.getDefault().post(DropDetailsTrigger())
    }
}

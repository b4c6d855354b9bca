/*
 * Turns menu taps into EventBus posts that MainActivity answers with screens; open so
 * NavigationPresenter can mark the active button first.
 */
package ru.cyvodex.minecraftchestopener.base.presenter

import com.hannesdorfmann.mosby3.mvp.MvpView
import org.greenrobot.eventbus.EventBus
import ru.cyvodex.minecraftchestopener.InventoryTrigger
import ru.cyvodex.minecraftchestopener.navigation.NavigationButton

open class MenuPresenter<V : MenuPresenter.View> : BasePresenter<V>() {
    interface View : MvpView

    open fun openCaseList() = EventBus.getDefault().post(NavigationButton.cases)

    open fun openCasino() = EventBus.getDefault().post(NavigationButton.casino)

    /**
     * A separate trigger, but it also ends in InventoryFragment.
     */
    open fun openInventory() = EventBus.getDefault().post(InventoryTrigger())
}

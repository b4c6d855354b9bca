package ru.cyvodex.minecraftchestopener.base.presenter

import ru.cyvodex.minecraftchestopener.navigation.NavigationButton

/**
 * Opens the same screens as the main menu and highlights the button in use.
 */
class NavigationPresenter<V : NavigationPresenter.View> : MenuPresenter<V>() {
    interface View : MenuPresenter.View {
        fun setActiveButton(navigationButton: NavigationButton)
    }

    override fun openCaseList() {
        view?.setActiveButton(NavigationButton.cases)
        super.openCaseList()
    }

    override fun openCasino() {
        view?.setActiveButton(NavigationButton.casino)
        super.openCasino()
    }

    override fun openInventory() {
        view?.setActiveButton(NavigationButton.inventory)
        super.openInventory()
    }
}

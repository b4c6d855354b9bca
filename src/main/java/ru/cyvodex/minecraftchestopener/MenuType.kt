package ru.cyvodex.minecraftchestopener

/**
 * mainMenu starts on MenuFragment; sideMenu keeps NavigationFragment beside the screens.
 */
enum class MenuType {
    mainMenu,
    sideMenu
}

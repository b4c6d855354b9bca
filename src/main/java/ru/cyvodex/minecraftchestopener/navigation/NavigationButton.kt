/*
 * Lists four navigation destinations, with the constant names in lowercase as they stand.
 */
package ru.cyvodex.minecraftchestopener.navigation

enum class NavigationButton {
    cases,
    inventory,
    casino,
    settings
}

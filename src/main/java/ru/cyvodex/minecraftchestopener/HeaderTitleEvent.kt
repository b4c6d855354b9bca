/*
 * Holds a header title and whether the plus button shows, shown by default.
 */
package ru.cyvodex.minecraftchestopener

class HeaderTitleEvent(val title: String, val plusButtonVisibility: Boolean = true)

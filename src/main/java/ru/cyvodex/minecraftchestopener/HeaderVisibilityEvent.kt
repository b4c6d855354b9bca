/*
 * Holds a single flag for whether the header is visible.
 */
package ru.cyvodex.minecraftchestopener

class HeaderVisibilityEvent(val visible: Boolean)

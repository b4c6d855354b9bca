/*
 * Carries one read-only image string, required at construction.
 */
package ru.cyvodex.minecraftchestopener

class SetBackgroundEvent(val image: String)

/*
 * Holds one read-only fromClicker flag, false unless passed true.
 */
package ru.cyvodex.minecraftchestopener

class OpenCaseTrigger(val fromClicker: Boolean = false)

/*
 * Has no state or members, so instances differ only by type.
 */
package ru.cyvodex.minecraftchestopener

class DropDetailsTrigger

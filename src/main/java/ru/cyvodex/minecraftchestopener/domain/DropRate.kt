/*
 * Five item rarity tiers, each with an integer rate; the rates sum to 10000.
 */
package ru.cyvodex.minecraftchestopener.domain

enum class DropRate(val rate: Int) {
    common(7022),
    uncommon(2258),
    rare(520),
    legendary(136),
    exceedingly(64),
}

/*
 * Keeps mutable app-wide state in a singleton: the selected and dropped case and item, and sound
 * playback objects.
 */
package ru.cyvodex.minecraftchestopener

import android.media.SoundPool
import android.util.SparseIntArray
import ru.cyvodex.minecraftchestopener.domain.Case
import ru.cyvodex.minecraftchestopener.domain.Item

object Repository {

    var selectedCase: Case? = null
    var dropCase: Case? = null
    var selectedItem: Item? = null
    var dropItem: Item? = null

    /**
     * Starts null, so callers must null-check before playing sounds.
     */
    var soundPool: SoundPool? = null
    var soundMap: SparseIntArray = SparseIntArray()
}

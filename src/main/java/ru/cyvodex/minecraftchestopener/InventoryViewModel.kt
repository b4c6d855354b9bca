/*
 * Exposes stored items as LiveData and adds or deletes them through a Room database, which it
 * opens at construction and closes in onCleared. Writes run on a background thread via doAsync,
 * because Room rejects main-thread queries by default.
 */
package ru.cyvodex.minecraftchestopener

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.room.Room
import org.jetbrains.anko.doAsync
import ru.cyvodex.minecraftchestopener.db.AppDatabase
import ru.cyvodex.minecraftchestopener.db.MIGRATION_1_2
import ru.cyvodex.minecraftchestopener.domain.Item

class InventoryViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * MIGRATION_1_2 lets a version-1 database be upgraded.
     */
    private var appDatabase: AppDatabase =
        Room.databaseBuilder(application, AppDatabase::class.java, "item-database")
        .addMigrations(MIGRATION_1_2)
        .build()
    val inventory: LiveData<List<Item>> = appDatabase.itemDao().getAll()

    fun deleteItem(item: Item) { doAsync { appDatabase.itemDao().delete(item) } }
    fun addItem(item: Item) { doAsync { appDatabase.itemDao().insert(item) } }

    override fun onCleared() { appDatabase.close() }
}

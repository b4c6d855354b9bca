/*
 * Room database, schema version 2, storing Item rows and exposing them through itemDao.
 */
package ru.cyvodex.minecraftchestopener.db

import androidx.room.Database
import androidx.room.RoomDatabase
import ru.cyvodex.minecraftchestopener.domain.Item

@Database(entities = [Item::class], version = 2)
abstract class AppDatabase : RoomDatabase() {
    abstract fun itemDao(): ItemDao
}

/*
 * Room migration from schema 1 to 2 that adds the two stattrack columns to Item.
 */
package ru.cyvodex.minecraftchestopener.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val MIGRATION_1_2 : Migration = object : Migration(1, 2){
    override fun migrate(database: SupportSQLiteDatabase) {
        // Добавленные столбцы
        database.execSQL("ALTER TABLE Item ADD COLUMN stattrackPrice REAL")
        // NOT NULL needs a default so that existing rows get false (0).
        database.execSQL("ALTER TABLE Item ADD COLUMN isStattrack INTEGER NOT NULL DEFAULT 0")
    }
}

/*
 * Room queries to list, insert and delete stored Item rows.
 */
package ru.cyvodex.minecraftchestopener.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import ru.cyvodex.minecraftchestopener.domain.Item

@Dao
interface ItemDao {
    @Query("SELECT * FROM item order by uid desc")
    fun getAll(): LiveData<List<Item>>

    @Insert
    fun insert(item: Item)

    @Delete
    fun delete(item: Item)
}

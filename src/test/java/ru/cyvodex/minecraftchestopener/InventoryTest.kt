/*
 * Checks the inventory of saved drops. Saving a spun drop lists it, and selling from the drop
 * details pays its price and empties the list. A version 1 "item-database" written by hand keeps
 * its rows once the app opens it. The list fills asynchronously, so each check waits on the row
 * count or on the LiveData.
 */
package ru.cyvodex.minecraftchestopener

import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.cyvodex.minecraftchestopener.base.view.DropDetailsFragment
import ru.cyvodex.minecraftchestopener.base.view.InventoryFragment
import ru.cyvodex.minecraftchestopener.domain.Item

class InventoryTest : AppTest() {
    /** Spins the free case, saves the drop and opens the inventory from the main menu. */
    private fun saveADrop(): Item {
        start()
        spin(1)
        val drop = Repository.dropItem!!
        click(R.id.saveDrop)
        // Rows load in the background, so this waits until exactly one row is listed before the
        // test goes on.
        openInventory(1)
        assertTrue(screen() is InventoryFragment)
        return drop
    }

    @Test
    fun aSavedDropIsListedInTheInventory() {
        val drop = saveADrop()
        val title = row(R.id.poiRecyclerView, 0).findViewById<TextView>(R.id.title).text.toString()
        // The title may carry a prefix before the name, so only its ending is compared.
        assertTrue(title.endsWith(drop.name))
    }

    @Test
    fun sellingFromDropDetailsRemovesItAndPays() {
        val drop = saveADrop()
        row(R.id.poiRecyclerView, 0).performClick()
        idle()
        assertTrue(screen() is DropDetailsFragment)
        assertEquals(drop.name, Repository.selectedItem!!.name)
        val before = Balance.get(activity)
        click(R.id.discardDrop)
        assertEquals(before + (drop.realPrice ?: 0.0), Balance.get(activity), 0.001)
        assertTrue(screen() is InventoryFragment)
        // Removal from the list also finishes asynchronously. An empty list then shows emptyView.
        waitFor { inventoryRows() == 0 }
        assertEquals(View.VISIBLE, screen().requireView().findViewById<View>(R.id.emptyView).visibility)
    }

    @Test
    fun aVersionOneDatabaseIsUpgradedWithItsRows() {
        start()
        val file = activity.getDatabasePath("item-database")
        file.parentFile!!.mkdirs()
        // The table is created by hand without any stattrack column and marked version 1, so the
        // app's own open must upgrade it from 1 and keep the row.
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL("CREATE TABLE `Item` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT NOT NULL, `skinName` TEXT NOT NULL, `price` REAL, " +
                    "`image` TEXT NOT NULL, `skinTexture` TEXT NOT NULL, `itemPreview` TEXT NOT NULL, `skinDropRate` TEXT NOT NULL)")
            it.execSQL("INSERT INTO `Item` VALUES (7, 'Steve', 'Miner', 40.0, 'items/steve.png', 'skins/steve', '', 'uncommon')")
            it.version = 1
        }
        var items: List<Item>? = null
        // The ViewModel opens the database only now. TestMainApplication has reset the factory, so
        // it uses this test's application and database folder.
        ViewModelProvider(activity).get(InventoryViewModel::class.java).inventory.observeForever { items = it }
        waitFor { items != null }
        assertEquals(listOf("Steve"), items!!.map { it.name })
        assertFalse(items!![0].isStattrack)
        // The upgraded row defaults to not stattrack, and its realPrice equals the stored 40.0
        // with no stattrack factor.
        assertEquals(40.0, items!![0].realPrice!!, 0.001)
    }
}

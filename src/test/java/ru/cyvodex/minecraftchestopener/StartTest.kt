/*
 * Starts the app and checks that the menu shows its four labelled buttons in order, that the
 * header is hidden, and that exactly two cases are loaded.
 */
package ru.cyvodex.minecraftchestopener

import android.view.View
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.cyvodex.minecraftchestopener.base.view.MenuFragment

class StartTest : AppTest() {
    @Test
    fun startsOnTheMenuWithItsFourButtons() {
        start()
        val menu = screen() as MenuFragment
        val labels = listOf(R.id.openCases, R.id.bonuses, R.id.inventory, R.id.settings)
            .map { menu.requireView().findViewById<Button>(it).text.toString() }
        assertEquals(listOf("Open cases", "Bonuses", "Inventory", "Settings"), labels)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.header).visibility)
        // There are two only because TestMainApplication clears caseList before Config.init
        // appends to it again.
        assertEquals(2, Config.caseList.size)
    }
}

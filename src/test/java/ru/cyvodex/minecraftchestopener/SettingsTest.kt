/*
 * Tests the settings dialog's music and sound switches and the side-menu layout. The switches are
 * looked up in whichever dialog was shown last. Clicking one takes effect at once, without closing
 * the dialog.
 */
package ru.cyvodex.minecraftchestopener

import android.view.View
import android.widget.ImageView
import android.widget.Switch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import ru.cyvodex.minecraftchestopener.base.view.CaseListFragment
import ru.cyvodex.minecraftchestopener.base.view.CasinoFragment
import ru.cyvodex.minecraftchestopener.base.view.InventoryFragment
import ru.cyvodex.minecraftchestopener.base.view.NavigationFragment
import org.jetbrains.anko.backgroundColor

class SettingsTest : AppTest() {
    private fun settingsSwitch(id: Int) = ShadowDialog.getLatestDialog().findViewById<Switch>(id)

    @Test
    fun theMusicSwitchStopsAndStartsTheMusicAtOnce() {
        start()
        // Music starts with the activity; AppTest's media info provider lets the shadow player
        // report that it is playing.
        assertTrue(activity.music!!.isPlaying)
        click(R.id.settings)
        settingsSwitch(R.id.playMusic).performClick()
        idle()
        assertFalse(activity.music!!.isPlaying)
        settingsSwitch(R.id.playMusic).performClick()
        idle()
        assertTrue(activity.music!!.isPlaying)
    }

    @Test
    fun theSpinIsSilentWhileSoundIsOff() {
        start()
        click(R.id.settings)
        settingsSwitch(R.id.playSound).performClick()
        // The dialog is dismissed before the spin, so only the stored sound setting carries over.
        ShadowDialog.getLatestDialog().dismiss()
        idle()
        spin(1)
        assertEquals(View.VISIBLE, screen().requireView().findViewById<View>(R.id.dropView).visibility)
        // The short sleep gives a late playback time to be recorded before the list is checked to
        // be empty.
        Thread.sleep(200)
        assertTrue(playedSounds().isEmpty())
    }

    @Test
    fun theSideMenuOpensEachScreenAndHighlightsItsButton() {
        // menuType is set before start so MainActivity builds the side-menu layout. That layout
        // opens on the case list with its back button hidden.
        Config.menuType = MenuType.sideMenu
        start()
        val navigation = activity.supportFragmentManager.findFragmentById(R.id.sideMenuContainer) as NavigationFragment
        assertTrue(screen() is CaseListFragment)
        assertEquals(View.GONE, screen().requireView().findViewById<View>(R.id.buttonBack).visibility)

        fun tap(id: Int) {
            navigation.requireView().findViewById<View>(id).performClick()
            idle()
        }
        // A button counts as highlighted when its background is exactly 0xff182b49; exactly one is
        // expected after each tap.
        fun highlighted() = listOf(R.id.casesButton, R.id.inventoryButton, R.id.casinoButton, R.id.settingsButton)
            .filter { navigation.requireView().findViewById<ImageView>(it).backgroundColor == 0xff182b49.toInt() }

        tap(R.id.inventoryButton)
        assertTrue(screen() is InventoryFragment)
        assertEquals(listOf(R.id.inventoryButton), highlighted())
        tap(R.id.casinoButton)
        assertTrue(screen() is CasinoFragment)
        assertEquals(listOf(R.id.casinoButton), highlighted())
        tap(R.id.casesButton)
        assertTrue(screen() is CaseListFragment)
        assertEquals(listOf(R.id.casesButton), highlighted())
        tap(R.id.settingsButton)
        // The settings button opens the same dialog, and the music switch is checked because music
        // is still on.
        assertTrue(settingsSwitch(R.id.playMusic).isChecked)
    }
}

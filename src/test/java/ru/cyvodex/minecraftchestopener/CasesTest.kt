/*
 * Covers the case flow: the case list and case details, opening a case that charges its price and
 * scrolls a strip to the drop, refusing when money is short, and selling a drop from the free
 * case. It also covers the rating dialog that comes before saving, skin export behind the storage
 * permission, and the rules of OpenCasePresenter.dropItem. Row 0 is Iron Chest at 150. Row 1 shows
 * no price and opens for free. Every test starts from a balance of 2500.
 */
package ru.cyvodex.minecraftchestopener

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import ru.cyvodex.minecraftchestopener.adapter.ItemDetailsAdapter
import ru.cyvodex.minecraftchestopener.base.presenter.OpenCasePresenter
import ru.cyvodex.minecraftchestopener.base.view.CaseDetailsFragment
import ru.cyvodex.minecraftchestopener.base.view.CaseListFragment
import ru.cyvodex.minecraftchestopener.base.view.OpenCaseFragment
import ru.cyvodex.minecraftchestopener.domain.Case
import ru.cyvodex.minecraftchestopener.domain.DropRate
import java.io.File
import kotlin.random.Random

class CasesTest : AppTest() {
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun caseListShowsEachCaseAndOpensItsDetails() {
        start()
        click(R.id.openCases)
        assertTrue(screen() is CaseListFragment)
        assertEquals("Iron Chest", text(row(R.id.poiRecyclerView, 0), R.id.title))
        assertEquals("150.00$", text(row(R.id.poiRecyclerView, 0), R.id.subtitle))
        // The second case has an empty price subtitle, which is how a free case appears in the
        // list.
        assertEquals("", text(row(R.id.poiRecyclerView, 1), R.id.subtitle))

        row(R.id.poiRecyclerView, 0).performClick()
        idle()
        assertTrue(screen() is CaseDetailsFragment)
        assertEquals("Iron Chest", Repository.selectedCase!!.name)
        val items = screen().requireView().findViewById<RecyclerView>(R.id.itemRecyclerView)
        // The details list shows the case's items in this exact order, read from the adapter
        // rather than from views.
        assertEquals(listOf("Zombie", "Creeper", "Skeleton", "Enderman", "Dragon"),
            (items.adapter as ItemDetailsAdapter).itemList.map { it.name })
    }

    @Test
    fun openingPaysThePriceAndSpinsToTheDrop() {
        start()
        spin(0)
        // 2500 starting balance minus Iron Chest's 150 leaves 2350, and the header shows it with
        // two decimals.
        assertEquals(2350.0, Balance.get(activity), 0.001)
        assertEquals("2350.00$", activity.findViewById<TextView>(R.id.balance).text.toString())
        val open = screen() as OpenCaseFragment
        val drop = Repository.dropItem!!
        val dropView = open.requireView().findViewById<View>(R.id.dropView)
        assertEquals(View.VISIBLE, dropView.visibility)
        // The drop title ends in "name | skinName" for the item in Repository.dropItem.
        assertTrue(text(dropView, R.id.dropTitle).endsWith(drop.name + " | " + drop.skinName))
        val strip = open.requireView().findViewById<RecyclerView>(R.id.poiRecyclerView)
        // A positive scroll offset shows that the strip actually moved during the spin.
        assertTrue(strip.computeHorizontalScrollOffset() > 0)
        assertTrue(playedSounds().any { it.priority == 1 })
    }

    @Test
    fun tooLittleMoneyOpensNothing() {
        start()
        // 2500 - 2450 leaves 50, below the 150 price. Open then charges nothing, stays on details
        // and shows notEnoughMoney.
        Balance.add(activity, -2450.0)
        click(R.id.openCases)
        row(R.id.poiRecyclerView, 0).performClick()
        idle()
        click(R.id.buttonOpen)
        assertEquals(50.0, Balance.get(activity), 0.001)
        assertTrue(screen() is CaseDetailsFragment)
        assertEquals(activity.getString(R.string.notEnoughMoney), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aFreeCaseOpensAndSellingAddsTheDropsPrice() {
        start()
        spin(1)
        val drop = Repository.dropItem!!
        click(R.id.discardDrop)
        // The free case costs nothing, so selling its drop leaves 2500 plus the drop's realPrice;
        // a null price adds 0.
        assertEquals(2500.0 + (drop.realPrice ?: 0.0), Balance.get(activity), 0.001)
        assertTrue(screen() is CaseDetailsFragment)
    }

    @Test
    fun theRatingDialogComesFirstWhenItIsDue() {
        start()
        // With 9 uses already stored in the rating stub's preferences, saving makes the next call
        // count 10, which this test expects to be the prompt threshold.
        activity.getSharedPreferences("nc_app_rating", 0).edit().putInt("uses", 9).apply()
        spin(0)
        click(R.id.saveDrop)
        // While the rating dialog is up, saving does not leave the open screen; it moves on only
        // after the dialog is answered.
        assertTrue(screen() is OpenCaseFragment)
        val rating = ShadowAlertDialog.getLatestAlertDialog()
        // "No" marks the rating as done and lets the save go on to details. The saved drop then
        // makes the inventory one row.
        rating.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(screen() is CaseDetailsFragment)
        openInventory(1)
    }

    @Test
    fun exportCopiesTheSkinFilesOnceStorageIsAllowed() {
        start()
        spin(0)
        click(R.id.exportSkin)
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        val open = screen() as OpenCaseFragment
        // Feeding a denial straight into the fragment with its REQUEST_CODE must show the
        // permissionError dialog.
        open.onRequestPermissionsResult(open.REQUEST_CODE, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(activity.getString(R.string.permissionError), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())

        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        click(R.id.exportSkin)
        // substringAfter('/') keeps the text after the first slash, e.g. "skins/steve" gives
        // "steve", so the export is Pictures/MinecraftSkins/steve.png.
        val name = Repository.dropItem!!.skinTexture.substringAfter('/')
        val exported = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MinecraftSkins/$name.png")
        assertTrue(exported.length() > 0)
        assertEquals(activity.getString(R.string.exportDialog), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }

    @Test
    fun dropRules() {
        start()
        val iron = Config.caseList[0]
        // 2000 draws from Iron Chest never give the exceedingly rate. This is a sampled check, not
        // a proof.
        repeat(2000) { assertFalse(OpenCasePresenter.dropItem(iron).skinDropRate == DropRate.exceedingly.name) }

        val zombie = iron.itemMap.getValue(DropRate.common)[0]
        // A case whose only item is common, with an empty rare list, must always give that item,
        // so dropItem has to skip empty rarities.
        val oneItem = Case("One", null, "", "", mapOf(DropRate.common to listOf(zombie), DropRate.rare to emptyList()))
        repeat(100) { assertEquals("Zombie", OpenCasePresenter.dropItem(oneItem).name) }

        // With nextBits always 0, Kotlin's Random returns 0 from nextInt and 0.0 from nextDouble,
        // so every chance check passes and the drop comes out stattrack.
        val alwaysStattrack = object : Random() {
            override fun nextBits(bitCount: Int) = 0
        }
        val stattrack = OpenCasePresenter.dropItem(oneItem, alwaysStattrack)
        assertTrue(stattrack.isStattrack)
        // The stattrack drop costs 25.0 against the zombie's 10.0, a 2.5 factor. Because zombie
        // itself stays non-stattrack at 10.0, dropItem must return a changed copy rather than edit
        // the shared item.
        assertEquals(25.0, stattrack.realPrice!!, 0.001)
        assertFalse(zombie.isStattrack)
        assertEquals(10.0, zombie.realPrice!!, 0.001)
    }
}

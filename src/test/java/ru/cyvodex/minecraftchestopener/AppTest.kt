package ru.cyvodex.minecraftchestopener

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSoundPool
import org.robolectric.util.ReflectionHelpers
import ru.cyvodex.minecraftchestopener.base.view.MenuFragment
import java.time.Duration

/**
 * Starts MainActivity as a user would and lets tests click through it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    private var controller: ActivityController<MainActivity>? = null
    val activity: MainActivity get() = controller!!.get()

    @Before
    fun knowTheMusic() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    }

    @After
    fun closeActivity() {
        controller?.pause()?.stop()?.destroy()
    }

    fun start(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        return activity
    }

    fun idle(seconds: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    }

    @Suppress("UNCHECKED_CAST")
    fun playedSounds() = ReflectionHelpers.getField<List<ShadowSoundPool.Playback>>(shadowOf(Repository.soundPool), "playedSounds")

    fun screen(): Fragment = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!

    fun click(id: Int) {
        screen().requireView().findViewById<View>(id).performClick()
        idle()
    }

    /** Idles the main looper until condition holds, for work that background threads finish. */
    fun waitFor(condition: () -> Boolean) {
        repeat(100) {
            idle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("condition never held")
    }

    fun inventoryRows() = screen().requireView().findViewById<RecyclerView>(R.id.poiRecyclerView).adapter!!.itemCount

    /** Back to the main menu, then the inventory, once it lists rows items. */
    fun openInventory(rows: Int) {
        while (screen() !is MenuFragment) activity.onBackPressed()
        idle()
        click(R.id.inventory)
        waitFor { inventoryRows() == rows }
    }

    /** The row at position of the list recyclerId on the current screen. */
    fun row(recyclerId: Int, position: Int): View =
        screen().requireView().findViewById<RecyclerView>(recyclerId).findViewHolderForAdapterPosition(position)!!.itemView

    /** From the main menu: the case list, then the case at position, Open, and the whole spin. */
    fun spin(position: Int) {
        click(R.id.openCases)
        row(R.id.poiRecyclerView, position).performClick()
        idle()
        click(R.id.buttonOpen)
        val dropView = screen().requireView().findViewById<View>(R.id.dropView)
        repeat(40) {
            if (dropView.visibility != View.VISIBLE) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        }
    }
}

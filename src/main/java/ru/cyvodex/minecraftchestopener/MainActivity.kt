/*
 * EventBus events posted by the presenters drive the screen changes, and EventBus subscription
 * starts in onCreate and ends in onDestroy. Each trigger becomes a fragment that show() puts into
 * fragmentContainer on the back stack. The header balance is redrawn whenever Balance writes its
 * key, through a SharedPreferences listener. The MediaPlayer is built on first need, started from
 * onResume, paused from onPause and released in onDestroy, so music plays only while the activity
 * is in front.
 */
package ru.cyvodex.minecraftchestopener

import android.content.SharedPreferences
import android.media.MediaPlayer
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import ru.cyvodex.minecraftchestopener.base.view.CaseDetailsFragment
import ru.cyvodex.minecraftchestopener.base.view.CaseListFragment
import ru.cyvodex.minecraftchestopener.base.view.CasinoFragment
import ru.cyvodex.minecraftchestopener.base.view.DropDetailsFragment
import ru.cyvodex.minecraftchestopener.base.view.InventoryFragment
import ru.cyvodex.minecraftchestopener.base.view.MenuFragment
import ru.cyvodex.minecraftchestopener.base.view.NavigationFragment
import ru.cyvodex.minecraftchestopener.base.view.OpenCaseFragment
import ru.cyvodex.minecraftchestopener.navigation.NavigationButton

/**
 * Holds the header, the background and the screens; shows the screen that each posted trigger
 * asks for, and plays the background music while play_music is on.
 */
class MainActivity : AppCompatActivity() {
    /**
     * Null until updateMusicState first plays and again after onDestroy releases it; only this
     * class assigns it.
     */
    var music: MediaPlayer? = null
        private set

    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly, so a
     * lambda passed inline could be collected and stop firing.
     */
    private val balanceListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == Balance.KEY) showBalance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)
        // The plus button reaches the casino screen through the same EventBus path as the menus,
        // via onNavigation.
        findViewById<Button>(R.id.plusButton).setOnClickListener {
            EventBus.getDefault().post(NavigationButton.casino)
        }
        // Registered before the first showBalance, so a change that lands after the first read
        // still redraws the header.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(balanceListener)
        showBalance()
        EventBus.getDefault().register(this)

        // Only on a fresh start; after recreation the fragment manager restores its own fragments,
        // and replacing them again would drop their restored state.
        if (savedInstanceState == null) {
            when (Config.menuType) {
                MenuType.mainMenu -> supportFragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainer, MenuFragment())
                    .commit()
                MenuType.sideMenu -> {
                    findViewById<View>(R.id.sideMenuContainer).visibility = View.VISIBLE
                    // Both replaced in one transaction without addToBackStack, so Back from the
                    // first screen leaves the activity.
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.sideMenuContainer, NavigationFragment())
                        .replace(R.id.fragmentContainer, CaseListFragment())
                        .commit()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        updateMusicState()
    }

    override fun onPause() {
        super.onPause()
        pauseMusic()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(balanceListener)
        music?.release()
        music = null
        super.onDestroy()
    }

    /**
     * Every call pushes a back stack entry, so Back returns to the previous screen; the same
     * trigger posted twice pushes two copies.
     */
    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Two decimals, e.g. 12.5 becomes "12.50" inside priceDollars; String.format uses the default
     * locale, so the separator may be a comma.
     */
    private fun showBalance() {
        findViewById<TextView>(R.id.balance).text =
            getString(R.string.priceDollars, String.format("%.2f", Balance.get(this)))
    }

    /**
     * These handlers use EventBus's default posting thread mode and touch views, so the events
     * must be posted from the main thread.
     */
    @Subscribe
    fun onHeaderTitle(event: HeaderTitleEvent) {
        findViewById<TextView>(R.id.headerTitle).text = event.title
        findViewById<Button>(R.id.plusButton).visibility = if (event.plusButtonVisibility) View.VISIBLE else View.GONE
    }

    @Subscribe
    fun onHeaderVisibility(event: HeaderVisibilityEvent) {
        findViewById<View>(R.id.header).visibility = if (event.visible) View.VISIBLE else View.GONE
    }

    @Subscribe
    fun onSetBackground(event: SetBackgroundEvent) {
        // Config.getImage puts event.image into the full-screen background view.
        Config.getImage(event.image, findViewById<ImageView>(R.id.background))
    }

    @Subscribe
    fun onPreviewCase(trigger: PreviewCaseTrigger) = show(CaseDetailsFragment())

    @Subscribe
    fun onOpenCase(trigger: OpenCaseTrigger) = show(OpenCaseFragment())

    @Subscribe
    fun onInventory(trigger: InventoryTrigger) = show(InventoryFragment())

    @Subscribe
    fun onDropDetails(trigger: DropDetailsTrigger) = show(DropDetailsFragment())

    @Subscribe
    fun onNavigation(button: NavigationButton) {
        when (button) {
            NavigationButton.cases -> show(CaseListFragment())
            NavigationButton.inventory -> show(InventoryFragment())
            NavigationButton.casino -> show(CasinoFragment())
            // settings has no screen here, so its event is ignored.
            NavigationButton.settings -> {}
        }
    }

    /**
     * Lets other code reapply play_music after it changes without waiting for the next onResume.
     */
    @Subscribe
    fun onUpdateMusicState(event: UpdateMusicState) = updateMusicState()

    /**
     * Plays Config.musicBackground in a loop while play_music is on, else pauses it.
     */
    private fun updateMusicState() {
        // A play_music value that was never saved counts as true, so music is on by default.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("play_music", true)) {
            pauseMusic()
            return
        }
        val player = music ?: MediaPlayer().also { player ->
            assets.openFd(Config.musicBackground).use { player.setDataSource(it.fileDescriptor, it.startOffset, it.length) }
            player.isLooping = true
            // prepare is synchronous, so it runs on the calling thread before start below.
            player.prepare()
            music = player
        }
        // Guarded so repeated onResume calls leave playback where it is.
        if (!player.isPlaying) player.start()
    }

    private fun pauseMusic() {
        // Does nothing when no player exists yet or it is already paused.
        music?.takeIf { it.isPlaying }?.pause()
    }
}

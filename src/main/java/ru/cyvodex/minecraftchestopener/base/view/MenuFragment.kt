/*
 * Builds the main menu screen: the open-cases, bonuses and inventory buttons each call one
 * presenter method, and the settings button opens a dialog whose two switches read and write the
 * play_music and play_sound preferences. While the view is created, the fragment posts EventBus
 * events that clear the header title and set the background from Config.gameBackground.
 * setHeaderVisibility hides the header only when Config.menuType is mainMenu.
 */
package ru.cyvodex.minecraftchestopener.base.view

import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import org.greenrobot.eventbus.EventBus
import ru.cyvodex.minecraftchestopener.Config
import ru.cyvodex.minecraftchestopener.HeaderTitleEvent
import ru.cyvodex.minecraftchestopener.HeaderVisibilityEvent
import ru.cyvodex.minecraftchestopener.MenuType
import ru.cyvodex.minecraftchestopener.R
import ru.cyvodex.minecraftchestopener.SetBackgroundEvent
import ru.cyvodex.minecraftchestopener.UpdateMusicState
import ru.cyvodex.minecraftchestopener.base.presenter.MenuPresenter

class MenuFragment : BaseFragment<MenuFragment, MenuPresenter<MenuFragment>>(), MenuPresenter.View {

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val view = inflater.inflate(R.layout.menu_fragment, container, false)
		// An empty title clears any header text left by the previous screen.
		EventBus.getDefault().post(HeaderTitleEvent(""))

		view.findViewById<Button>(R.id.openCases).setOnClickListener {
			presenter.openCaseList()
		}
		view.findViewById<Button>(R.id.bonuses).setOnClickListener {
			presenter.openCasino()
		}
		view.findViewById<Button>(R.id.inventory).setOnClickListener {
			presenter.openInventory()
		}
		view.findViewById<Button>(R.id.settings).setOnClickListener {
			// If the fragment has no context, such as when it is detached, the click does nothing
			// and no dialog appears.
			context?.let { context ->
				val builder = AlertDialog.Builder(context)
				// Inflated with a null parent because the builder attaches this view to the
				// dialog.
				val dialog = inflater.inflate(R.layout.settings_view, null)

				// The switch is set before its listener is attached, so this initial value does
				// not write the preference or post an event. A missing key counts as true.
				dialog.findViewById<Switch>(R.id.playMusic).isChecked =
						PreferenceManager.getDefaultSharedPreferences(context).getBoolean("play_music", true)
				dialog.findViewById<Switch>(R.id.playMusic).setOnCheckedChangeListener { buttonView, isChecked ->
					val preferences = PreferenceManager.getDefaultSharedPreferences(context)
					val editor = preferences.edit()
					editor.putBoolean("play_music", isChecked)
					editor.commit()

					// Posted only after the new value is stored, so a subscriber that reads
					// play_music sees the toggled value.
					EventBus.getDefault().post(UpdateMusicState())
				}

				dialog.findViewById<Switch>(R.id.playSound).isChecked =
						PreferenceManager.getDefaultSharedPreferences(context).getBoolean("play_sound", true)
				// The sound switch only stores its value and posts no event.
				dialog.findViewById<Switch>(R.id.playSound).setOnCheckedChangeListener { buttonView, isChecked ->
					val preferences = PreferenceManager.getDefaultSharedPreferences(context)
					val editor = preferences.edit()
					editor.putBoolean("play_sound", isChecked)
					editor.apply()
				}
				builder.setView(dialog)
				// Each toggle is already saved, so Ok just closes the dialog.
				builder.setPositiveButton("Ok") { dialog, which -> dialog.cancel() }
				builder.create().show()
			}

		}

		EventBus.getDefault().post(SetBackgroundEvent(Config.gameBackground))

		return view
	}

	override fun setHeaderVisibility() {
		// For example, mainMenu posts HeaderVisibilityEvent(false) and any other menu type posts
		// true.
		when (Config.menuType) {
			MenuType.mainMenu -> EventBus.getDefault().post(HeaderVisibilityEvent(false))
			else -> EventBus.getDefault().post(HeaderVisibilityEvent(true))
		}
	}

	override fun createPresenter(): MenuPresenter<MenuFragment> {
		return MenuPresenter()
	}

}

/*
 * Shows the navigation bar of four image buttons. Cases, inventory and casino forward their clicks
 * to the presenter, and settings opens the same play_music/play_sound preference dialog as the
 * menu screen. setActiveButton is this fragment's NavigationPresenter.View method for highlighting
 * one button. It reaches the buttons through the fragment's view, so it needs onCreateView to have
 * run and the view to still exist.
 */
package ru.cyvodex.minecraftchestopener.base.view

import android.graphics.Color
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.backgroundColor
import ru.cyvodex.minecraftchestopener.R
import ru.cyvodex.minecraftchestopener.UpdateMusicState
import ru.cyvodex.minecraftchestopener.base.MvpFragment
import ru.cyvodex.minecraftchestopener.base.presenter.NavigationPresenter
import ru.cyvodex.minecraftchestopener.navigation.NavigationButton

class NavigationFragment : MvpFragment<NavigationFragment, NavigationPresenter<NavigationFragment>>(), NavigationPresenter.View {

	/**
	 * First resets all four buttons to #171c22, then paints the chosen one #182b49, so the earlier
	 * highlight is always cleared. For example, setActiveButton(inventory) leaves cases, casino
	 * and settings at #171c22 and inventory at #182b49. If the fragment's view is null, the first
	 * view!! throws NullPointerException.
	 */
	override fun setActiveButton(navigationButton: NavigationButton) {
		view!!.findViewById<ImageView>(R.id.casesButton).backgroundColor = Color.parseColor("#171c22")
		view!!.findViewById<ImageView>(R.id.inventoryButton).backgroundColor = Color.parseColor("#171c22")
		view!!.findViewById<ImageView>(R.id.settingsButton).backgroundColor = Color.parseColor("#171c22")
		view!!.findViewById<ImageView>(R.id.casinoButton).backgroundColor = Color.parseColor("#171c22")

		when (navigationButton) {
			NavigationButton.cases -> view!!.findViewById<ImageView>(R.id.casesButton).backgroundColor = Color.parseColor("#182b49")
			NavigationButton.inventory -> view!!.findViewById<ImageView>(R.id.inventoryButton).backgroundColor = Color.parseColor("#182b49")
			NavigationButton.casino -> view!!.findViewById<ImageView>(R.id.casinoButton).backgroundColor = Color.parseColor("#182b49")
			NavigationButton.settings -> view!!.findViewById<ImageView>(R.id.settingsButton).backgroundColor = Color.parseColor("#182b49")
		}

	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val view = inflater.inflate(R.layout.navigation_fragment, container, false)


		view.findViewById<ImageView>(R.id.casesButton).setOnClickListener {
			presenter.openCaseList()
		}

		view.findViewById<ImageView>(R.id.inventoryButton).setOnClickListener {
			presenter.openInventory()
		}

		view.findViewById<ImageView>(R.id.casinoButton).setOnClickListener {
			presenter.openCasino()
		}

		view.findViewById<ImageView>(R.id.settingsButton).setOnClickListener {
			// With no context, such as after detaching, the click does nothing.
			context?.let { context ->
				val builder = AlertDialog.Builder(context)
				val dialog = inflater.inflate(R.layout.settings_view, null)

				// The switch state comes from the preference, default true, and is set before the
				// listener is attached, so it does not trigger a write.
				dialog.findViewById<Switch>(R.id.playMusic).isChecked =
						PreferenceManager.getDefaultSharedPreferences(context).getBoolean("play_music", true)
				// The value is stored first and UpdateMusicState is posted afterwards, so
				// subscribers that read play_music see the new setting.
				dialog.findViewById<Switch>(R.id.playMusic).setOnCheckedChangeListener { buttonView, isChecked ->
					val preferences = PreferenceManager.getDefaultSharedPreferences(context)
					val editor = preferences.edit()
					editor.putBoolean("play_music", isChecked)
					editor.commit()

					EventBus.getDefault().post(UpdateMusicState())
				}

				dialog.findViewById<Switch>(R.id.playSound).isChecked =
						PreferenceManager.getDefaultSharedPreferences(context).getBoolean("play_sound", true)
				// The sound setting is only stored, with no event, so a component that needs it
				// must read play_sound itself.
				dialog.findViewById<Switch>(R.id.playSound).setOnCheckedChangeListener { buttonView, isChecked ->
					val preferences = PreferenceManager.getDefaultSharedPreferences(context)
					val editor = preferences.edit()
					editor.putBoolean("play_sound", isChecked)
					editor.apply()
				}
				builder.setView(dialog)
				// Toggles are saved at once, so Ok only dismisses the dialog.
				builder.setPositiveButton("Ok") { dialog, which -> dialog.cancel() }
				builder.create().show()
			}

		}

		return view
	}

	/**
	 * Returns a new presenter that is typed to this fragment.
	 */
	override fun createPresenter(): NavigationPresenter<NavigationFragment> {
		return NavigationPresenter()
	}
}

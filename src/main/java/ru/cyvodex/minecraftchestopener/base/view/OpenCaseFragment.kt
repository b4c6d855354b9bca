/*
 * Runs a case-opening screen. A horizontal list of items scrolls with deceleration onto a chosen
 * drop and plays tick sounds as items pass. Once the scroll settles it tells the presenter, and
 * the dropped item is then revealed with its rarity colour and a pop-in animation. The presenter
 * drives the screen through the View callbacks (showItems, showDrop, setHeaderVisibility,
 * finishFragment), starting from presenter.load() in onViewCreated. The save and discard buttons
 * pass the result to the presenter, then show a rating dialog, a fullscreen ad or go back, and
 * every one of those paths ends in onBackPressed. The paused flag and the playSound preference are
 * shared with the scroll listener to decide whether sounds play.
 */
package ru.cyvodex.minecraftchestopener.base.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.Html
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.animation.ScaleAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SpeedRecyclerView

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.noelchew.ncapprating.library.NcAppRating
import com.noelchew.ncapprating.library.NcAppRatingConfig
import com.noelchew.ncapprating.library.NcAppRatingListener
import com.noelchew.ncapprating.library.PlayStoreUtil
import com.yandex.metrica.YandexMetrica

import kotlin.random.Random

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.alert
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.withAlpha

import ru.cyvodex.minecraftchestopener.Config
import ru.cyvodex.minecraftchestopener.HeaderVisibilityEvent
import ru.cyvodex.minecraftchestopener.R
import ru.cyvodex.minecraftchestopener.Repository
import ru.cyvodex.minecraftchestopener.adapter.ItemSpinAdapter
import ru.cyvodex.minecraftchestopener.base.presenter.OpenCasePresenter
import ru.cyvodex.minecraftchestopener.domain.Case
import ru.cyvodex.minecraftchestopener.domain.DropRate
import ru.cyvodex.minecraftchestopener.domain.Item
import ru.allaro.adssdk.FullscreenBanner

/**
 * The generic arguments bind BaseFragment to this fragment and its presenter type, and
 * implementing OpenCasePresenter.View is what lets the presenter call back into the screen.
 */
class OpenCaseFragment : BaseFragment<OpenCaseFragment, OpenCasePresenter<OpenCaseFragment>>(), OpenCasePresenter.View {
    /**
     * Assigned only inside the activity block of onCreateView, while onDestroyView reads it
     * unconditionally, so the view must be created while an activity is attached.
     */
    lateinit var fullscreenBanner: FullscreenBanner
    /**
     * Toggled by onPause and onResume; both scroll callbacks check it so no sound plays while the
     * fragment is not resumed.
     */
    var paused: Boolean = false
    private var adapter: ItemSpinAdapter? = null
    /**
     * Read from the "play_sound" preference, defaulting to true, each time the view is created.
     */
    private var playSound:Boolean = false

    /**
     * Seeded from the clock; used only to pick the extra landing offset in showItems.
     */
    val random = Random(System.nanoTime())

    override fun createPresenter(): OpenCasePresenter<OpenCaseFragment> {
        return OpenCasePresenter()
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        paused = false

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.open_case_fragment, container, false)
        // Keeps this fragment instance, and with it the presenter, across configuration changes
        // instead of recreating it.
        setRetainInstance(true)
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(activity)
        playSound = sharedPref.getBoolean("play_sound", true)
        val poiRecycler = view.findViewById<SpeedRecyclerView>(R.id.poiRecyclerView)
        poiRecycler.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        // Starts empty; showItems swaps in the real list and refreshes it.
        adapter = ItemSpinAdapter(ArrayList<Item>())
        poiRecycler.adapter = adapter
        // Swallow touches so the spinning list can't be scrolled by hand
        view.findViewById<FrameLayout>(R.id.clickHolder).setOnTouchListener { v, event -> true }
        // All listeners and the banner need the host activity, so none of them are set up when the
        // fragment has no activity.
        activity?.apply {
            val that = this

            fullscreenBanner = FullscreenBanner(that)
            fullscreenBanner.load()
            // Only onAdClosed acts, so closing the ad is what leaves the screen after a save or
            // discard.
            fullscreenBanner.setAdListener(object: AdListener() {
                override fun onAdLoaded() {

                }

                override fun onAdFailedToLoad(errorCode: Int) {

                }

                override fun onAdOpened() {

                }

                override fun onAdLeftApplication() {

                }

                override fun onAdClosed() {
                    activity?.onBackPressed()
                }

            })

            // Every listener path below ends in onBackPressed, so whatever the user picks in the
            // rating flow, the screen closes afterwards.
            val ncAppRatingConfig = NcAppRatingConfig(2, 10, 4, object: NcAppRatingListener {
                override fun onCancelClicked() {
                    activity?.onBackPressed()
                }

                override fun onNoClicked() {
                    activity?.onBackPressed()
                }

                override fun onOpenMarket(rating: Int) {
                    // The event payload is a JSON string built by hand around the star rating.
                    YandexMetrica.reportEvent("rating", "{\"rating\":\"$rating\"}")
                    // A second confirmation before sending the user to the store; both buttons log
                    // the choice and then leave.
                    alert(getString(R.string.rateQuestion), null) {
                        positiveButton(getString(R.string.yesSure)) {
                            YandexMetrica.reportEvent("store_rate_dialog", "{\"type\":\"yes\"}")
                            PlayStoreUtil.rateUs(context)
                            activity?.onBackPressed()
                        }

                        negativeButton(getString(R.string.noThanks)) {
                            YandexMetrica.reportEvent("store_rate_dialog", "{\"type\":\"no\"}")
                            it.cancel()
                            activity?.onBackPressed()
                        }
                    }.show()
                }

                override fun onShowFeedbackDialog(rating: Int) {
                    YandexMetrica.reportEvent("rating", "{\"rating\":\"$rating\"}")
                    alert(getString(R.string.feedback), null) {
                        positiveButton(getString(R.string.yesSure)) {
                            YandexMetrica.reportEvent("feedbackDialog", "{\"type\":\"yes\"}")
                            // ACTION_SENDTO with a mailto URI limits handlers to mail apps, and
                            // the chooser lets the user pick one.
                            val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.feedbackEmail), null))
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback")
                            this@OpenCaseFragment.startActivity(Intent.createChooser(intent, "Send email..."))
                            it.cancel()
                            activity?.onBackPressed()

                        }

                        negativeButton(getString(R.string.noThanks)) {
                            YandexMetrica.reportEvent("feedbackDialog", "{\"type\":\"no\"}")
                            it.cancel()
                            activity?.onBackPressed()
                        }
                    }.show()
                }

            })

            val rating = NcAppRating(context, ncAppRatingConfig)
            // The presenter stores the drop first, then one exit is chosen. If the rating library
            // shows its dialog, the listeners above close the screen. Otherwise a loaded ad is
            // shown and closes the screen in onAdClosed. With neither, the screen goes back at
            // once.
            view.findViewById<Button>(R.id.saveDrop).setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    presenter.saveDrop(that)
                    if (!rating.showRateDialogIfNeeded()) {
                        if (fullscreenBanner.isLoaded()) {
                            fullscreenBanner.show()
                        } else {
                            activity?.onBackPressed()
                        }
                    } else {
                        YandexMetrica.reportEvent("rate_dialog_opened")
                    }
                }

            })
            // Same exit logic as saving, but the presenter discards (or sells) the drop instead.
            view.findViewById<Button>(R.id.discardDrop).setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    presenter.discardDrop(that)
                    if (!rating.showRateDialogIfNeeded()) {
                        if (fullscreenBanner.isLoaded()) {
                            fullscreenBanner.show()
                        } else {
                            activity?.onBackPressed()
                        }
                    } else {
                        YandexMetrica.reportEvent("rate_dialog_opened")
                    }
                }

            })



            view.findViewById<Button>(R.id.exportSkin).setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    YandexMetrica.reportEvent("exportSkin")
                    // Exports the item stored in Repository.dropItem rather than the one passed to
                    // showDrop; nothing happens when none is stored.
                    val item = Repository.dropItem
                    if (item != null) {
                        this@OpenCaseFragment.exportSkin(item)
                    }
                }

            })

        }



        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the banner once the view is gone, since its listener would otherwise call back
        // into the activity.
        fullscreenBanner.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Loading starts only after the view exists because the presenter callbacks look up child
        // views.
        presenter.load()
    }

    @SuppressLint("SetTextI18n")
    override fun showDrop(case: Case, item: Item) {
        val dropView = view!!.findViewById<ConstraintLayout>(R.id.dropView)

        view?.findViewById<SpeedRecyclerView>(R.id.poiRecyclerView)?.visibility = FrameLayout.INVISIBLE
        view?.findViewById<FrameLayout>(R.id.spinSelector)?.visibility = FrameLayout.INVISIBLE
        Config.getImage(case.image, requireView().findViewById<ImageView>(R.id.caseImage))
        val color = Config.itemColors[DropRate.valueOf(item.skinDropRate)]!!
        requireView().findViewById<FrameLayout>(R.id.colorLine).setBackgroundColor(color)

        view?.findViewById<ImageView>(R.id.backgroundImage)?.apply {
            // An empty spinBackground falls back to Config.gameBackground, and the image is shown
            // blurred.
            Config.getBlurredImage(if (case.spinBackground.isEmpty()) Config.gameBackground else case.spinBackground, this)
        }

        context?.apply {
            val that = this
            val rotate = AnimationUtils.loadAnimation(that, R.anim.rotate)
            view?.findViewById<ImageView>(R.id.star)?.apply {
                Glide.with(that).load(R.drawable.star2).into(this)
                setColorFilter(color)
                startAnimation(rotate)
            }


            // Items with a realPrice offer "sell"; items without one offer "discard".
            view?.findViewById<Button>(R.id.discardDrop)?.setText(getString(if (item.realPrice == null) R.string.discard else R.string.sell))
            // The title is parsed as HTML, for example the stattrack label, a space, then "name |
            // skinName"; the prefix appears only when isStattrack is true.
            view?.findViewById<TextView>(R.id.dropTitle)?.setText(
                    Html.fromHtml((if (item.isStattrack) getString(R.string.stattrack) + " " else "") + item.name + " | " + item.skinName)

            )
            item.realPrice?.let {
                // Formats to two decimals, so 3.5 becomes "3.50", using the default locale's
                // separator; the subtitle stays unchanged when realPrice is null.
                view?.findViewById<TextView>(R.id.dropSubtitle)?.setText(activity?.getString(R.string.priceDollars, String.format("%.2f", it)))
            }


            // The card fades from the light transparent colour at the top to the rarity colour at
            // alpha 220 at the bottom.
            val dropLineColor = color.withAlpha(220)
            dropView.background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(ContextCompat.getColor(this, R.color.transparentLight), dropLineColor))

            val dropImage = dropView.findViewById<ImageView>(R.id.dropImage)
            Config.getImage(item.image, dropImage)

            dropView.visibility = ConstraintLayout.VISIBLE

            // Grows the drop image from nothing to full size around its centre over 300 ms, and
            // fillAfter keeps the final frame.
            val scale = ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f)
            scale.duration = 300
            scale.fillAfter = true
            dropImage.startAnimation(scale)
        }
    }

    override fun showItems(case: Case, itemList: MutableList<Item>, dropIndex: Int) {
        view?.findViewById<ImageView>(R.id.backgroundImage)?.apply {
            Config.getBlurredImage(if (case.spinBackground.isEmpty()) Config.gameBackground else case.spinBackground, this)
        }

        // Screen width in pixels, used to centre the drop item; if no display is available, size
        // stays 0 by 0.
        val display: Display? = activity?.windowManager?.defaultDisplay

        val size = Point()
        display?.getSize(size)

        val width = size.x

        val soundMap = Repository.soundMap

        // With an empty list, nothing spins and the list is hidden instead.
        if (itemList.isNotEmpty()) {
            adapter?.apply {
                this.itemList = itemList
                notifyDataSetChanged()

            }
            view?.findViewById<SpeedRecyclerView>(R.id.poiRecyclerView)?.visibility = View.VISIBLE
            val poiRecycler = requireView().findViewById<SpeedRecyclerView>(R.id.poiRecyclerView)


            // Waits for the first layout so the list has its items and size before scrolling.
            poiRecycler.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                @SuppressLint("Deprecation")
                override fun onGlobalLayout() {
                    activity?.let {
                        fun dpToPx(context: Context, valueInDp: Float): Float {
                            val metrics = context.resources.displayMetrics
                            return valueInDp * metrics.density
                        }

                        // Scroll to the drop item, landing at a random offset inside it
                        val startPoint = (dpToPx(it, ItemSpinAdapter.ITEM_WIDTH_DP.toFloat()) * dropIndex - width/2)
                        // nextInt(1, 222) gives 1 to 221 dp, converted to pixels and added to
                        // startPoint. For example, with dropIndex 30 and a 1080 px screen,
                        // startPoint is 30 item widths minus 540, which puts the drop item's left
                        // edge at screen centre before the random extra.
                        val targetX = startPoint + random.nextInt(1, 222) * dpToPx(it, 1f)
                        poiRecycler.scrollTo(0,0)
                        // The DecelerateInterpolator with factor 2 makes the scroll slow sharply
                        // toward its end.
                        poiRecycler.smoothScrollBy((targetX).toInt(), 0, 40, 0, DecelerateInterpolator(2.0f))

                        val spaceBetweenItems = dpToPx(it, ItemSpinAdapter.ITEM_WIDTH_DP.toFloat())
                        poiRecycler.addOnScrollListener(object: RecyclerView.OnScrollListener() {
                            // One item width in pixels; delta is compared against it to detect
                            // each item crossing.
                            private val itemSize = spaceBetweenItems.toInt()
                            // Because offset starts negative, the loop body does not run, so delta
                            // starts at itemSize + width/2. For example, 300 + 540 = 840, so the
                            // first scroll event already reaches itemSize and can tick.
                            private var delta = run {
                                var offset = -(width / 2)
                                while (offset > itemSize) {
                                    offset -= itemSize
                                }
                                itemSize - offset
                            }

                            // Time of the last tick in nanoseconds, used to throttle ticks.
                            private var time = 0L

                            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                                super.onScrollStateChanged(recyclerView, newState)
                                // Idle means the spin has finished. Sound 2 plays if it is
                                // available, and presenter.scrollEnded() runs whether or not a
                                // sound played.
                                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                    fun play() {
                                        soundMap.get(2)?.let {
                                            Repository.soundPool?.play(it,
                                                    1f, 1f,
                                                    1,
                                                    0, 1f)
                                        }
                                    }

                                    // indexOfKey(2) >= 0 checks that key 2 is present in soundMap
                                    // before playing.
                                    if (!paused && playSound && soundMap.indexOfKey(2) >= 0) {
                                        play()
                                    }

                                    presenter.scrollEnded()
                                }
                            }

                            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                                super.onScrolled(recyclerView, dx, dy)
                                // Accumulates horizontal pixels scrolled since the last item
                                // boundary.
                                delta += dx

                                fun play() {
                                    // The sound is played on a background thread via doAsync.
                                    doAsync {
                                        Repository.soundPool?.play(Repository.soundMap.get(1),
                                                1f, 1f,
                                                0,
                                                0, 1f)
                                    }
                                }

                                // Play a tick each time an item passes, at most once per 50 ms
                                if (!paused && playSound && delta >= itemSize && soundMap.indexOfKey(1) >= 0) {
                                    if (System.nanoTime() - time > 50000000) {
                                        play()
                                        time = System.nanoTime()
                                    }

                                    // Keeps the remainder, not zero, so ticks stay aligned with
                                    // item boundaries. For example, 840 with itemSize 300 becomes
                                    // 540 and then 240. A throttled tick still drops its whole
                                    // items from delta.
                                    while (delta > itemSize) {
                                        delta -= itemSize
                                    }
                                }
                            }
                        })


                        // Removing the listener limits the setup to one run per showItems; later
                        // layouts would otherwise restart the scroll and stack extra scroll
                        // listeners.
                        poiRecycler.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }


                }

            })

        } else {
            view?.findViewById<SpeedRecyclerView>(R.id.poiRecyclerView)?.visibility = View.GONE
        }
    }

    override fun setHeaderVisibility() {
        // Posts HeaderVisibilityEvent(false) on the default EventBus for whichever subscriber
        // handles the header.
        EventBus.getDefault().post(HeaderVisibilityEvent(false))
    }

    override fun finishFragment() {
        // Finishing is delegated to the activity's back handling rather than removing the fragment
        // directly.
        activity?.onBackPressed()
    }
}

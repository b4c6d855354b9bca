/*
 * Base for the app's MVP fragments: it shows the header each time a view is created, builds a
 * standard list screen from case_list_fragment, and copies an item's skin files out of assets.
 * Header, title and background changes are posted on the default EventBus rather than made
 * directly. On Android 6.0 and later skin export takes two steps: exportSkin copies at once when
 * write permission is held, otherwise it stores the item in itemToCopy and asks for permission,
 * and onRequestPermissionsResult finishes the copy from that field.
 */
package ru.cyvodex.minecraftchestopener.base.view

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.alert
import org.jetbrains.anko.okButton
import ru.cyvodex.minecraftchestopener.Config
import ru.cyvodex.minecraftchestopener.HeaderTitleEvent
import ru.cyvodex.minecraftchestopener.HeaderVisibilityEvent
import ru.cyvodex.minecraftchestopener.R
import ru.cyvodex.minecraftchestopener.SetBackgroundEvent
import ru.cyvodex.minecraftchestopener.base.MvpFragment
import ru.cyvodex.minecraftchestopener.copyFile
import ru.cyvodex.minecraftchestopener.domain.Item

abstract class BaseFragment<V: MvpView, P: MvpPresenter<V>>: MvpFragment<V, P>() {



    val REQUEST_CODE = 244
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so the header state is posted again each time the view is
        // rebuilt.
        setHeaderVisibility()
    }

    /**
     * The default posts a visible header; subclasses may override it to post something else.
     */
    open fun setHeaderVisibility() {
        EventBus.getDefault().post(HeaderVisibilityEvent(true))
    }

    /**
     * A list screen on case_list_fragment: posts its title and the game background, sets up the
     * list, and Back goes to the previous screen.
     */
    fun inflateListScreen(inflater: LayoutInflater, container: ViewGroup?, title: HeaderTitleEvent,
                          layoutManager: RecyclerView.LayoutManager, adapter: RecyclerView.Adapter<*>): View {
        val v = inflater.inflate(R.layout.case_list_fragment, container, false)
        EventBus.getDefault().post(title)
        EventBus.getDefault().post(SetBackgroundEvent(Config.gameBackground))
        v.findViewById<RecyclerView>(R.id.poiRecyclerView).layoutManager = layoutManager
        v.findViewById<RecyclerView>(R.id.poiRecyclerView).adapter = adapter
        v.findViewById<Button>(R.id.buttonBack).setOnClickListener {
            activity?.onBackPressed()
        }
        return v
    }

    /**
     * The item waiting for permission; only exportSkin sets it, when it makes a request, and a
     * granted copy clears it.
     */
    var itemToCopy : Item? = null
    /**
     * Lists the asset folder named by item.skinTexture and copies each file in it; a null list or
     * an empty folder copies nothing.
     */
    fun exportSkin(item: Item) {
        val activity = this.activity!!
        var requested = false

        // For a folder of three files and no permission, the first file triggers the request and
        // the other two are skipped here; a granted result then copies all three.
        activity.assets
                ?.list(item.skinTexture)
                ?.forEach {
                    // Get permission
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            activity.copyFile(item, it)
                        } else if (!requested) {
                            // One request for the whole folder; its result copies every file.
                            requested = true
                            itemToCopy = item
                            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                    REQUEST_CODE)
                        }
                    }
                    else
                        activity.copyFile(item, it)
                }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the first grant result is read, since one permission is requested. A denial or an
        // empty result shows the permissionError alert instead and leaves itemToCopy set.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && itemToCopy != null) {
            // The folder is listed again because exportSkin does not keep the files it skipped.
            activity?.assets?.list(itemToCopy!!.skinTexture)?.forEach {
                activity?.copyFile(itemToCopy!!, it)
            }
            itemToCopy = null
        } else {
            requireActivity().alert(R.string.permissionError) {
                okButton {  }
            }.show()
        }
    }
}

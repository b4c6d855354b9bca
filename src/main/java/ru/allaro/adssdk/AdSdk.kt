/*
 * Starts the ad setup. It builds or receives a default App and writes it to AdPreferences only if
 * no config has been applied yet. It then fetches a remote App on a background thread and stores
 * it when the request succeeds. Because the defaults are written first, every branch can
 * initialize MobileAds with a stored app id.
 */
package ru.allaro.adssdk

import android.content.Context
import android.util.Log

import com.google.android.gms.ads.MobileAds
import com.google.gson.Gson

import khttp.get

import org.jetbrains.anko.doAsync

import ru.allaro.domain.App
import ru.allaro.domain.Banner
import ru.allaro.domain.BannerSize

object AdSdk {
    /**
     * Shared parser that turns the response body into an App.
     */
    val gson = Gson()

    fun init(context: Context) {
        // Built-in defaults come from string resources, with one banner under the local id
        // "small".
        val defaultApp = App(
            context.getString(R.string.appId),
            context.getString(R.string.admobAppId),
            ArrayList(),
            context.getString(R.string.fullscreenBannerId),
            true,
            10000L
        )
        defaultApp.bannerList.add(
            Banner(
                "small",
                context.getString(R.string.smallBannerId),
                BannerSize.BANNER
            )
        )
        if (!AdPreferences.isDefaultApplied(context)) {
            AdPreferences.applyApp(context, defaultApp)
        }
        // The request runs on every init, even when defaults were already applied, so a successful
        // response refreshes the stored config.
        doApiRequest(context, defaultApp)
    }

    fun init(context: Context, defaultApp: App) {
        if (!AdPreferences.isDefaultApplied(context)) {
            AdPreferences.applyApp(context, defaultApp)
        }
        doApiRequest(context, defaultApp)
    }

    // Fetches the remote app config in the background and initializes MobileAds either way
    fun doApiRequest(context: Context, defaultApp: App) {
        doAsync {
            try {
                // A blocking network call, which is why it sits inside doAsync; the path carries
                // myAppId.
                val response = get("http://adssdkhome.example:9960/app/${defaultApp.myAppId}/")
                if (response.statusCode == 200) {
                    // A non-200 status skips parsing and leaves the stored preferences as they
                    // were.
                    val app = gson.fromJson(response.text, App::class.java)
                    // Stored before initialize, so getAdmobAppId returns the remote id instead of
                    // the default.
                    AdPreferences.applyApp(context, app)
                    MobileAds.initialize(context, AdPreferences.getAdmobAppId(context))
                    Log.w("ADSSDK", "request successful, init")
                    Log.d("Request", app.toString())
                } else {
                    Log.w("ADSSDK", "request failed, init")
                    MobileAds.initialize(context, AdPreferences.getAdmobAppId(context))
                }
            } catch (e: Exception) {
                Log.w("ADSSDK", "exception, init")
                MobileAds.initialize(context, AdPreferences.getAdmobAppId(context))
            }
        }
    }
}

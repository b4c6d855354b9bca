/*
 * Loads game settings once from the bundled settings.json asset into shared process-wide state,
 * and offers Glide helpers for asset images. init must run before any lateinit field is read. It
 * fills the background, sound and menu strings, then the cases, then the theme colors, then the
 * item colors, in that order. A JSONException at any step is logged and skips every later step.
 */
package ru.cyvodex.minecraftchestopener

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.BlurTransformation
import org.json.JSONException
import org.json.JSONObject
import ru.cyvodex.minecraftchestopener.domain.Case
import ru.cyvodex.minecraftchestopener.domain.DropRate
import java.io.IOException
import java.nio.charset.Charset

object Config {
    /**
     * Reading any of these before init has set them throws UninitializedPropertyAccessException.
     */
    lateinit var menuType: MenuType
    lateinit var gameBackground: String
    lateinit var musicBackground: String
    lateinit var dropSound: String
    lateinit var spinSound: String

    val caseList: ArrayList<Case> = arrayListOf()

    val startmoney: Double = 2500.0
    val clickerCounter = 100
    val dailyReward: Double = 200.0
    val clickerReward: Double = 3.0
    val stattrackDropRate = 100
    val rateAppReward: Double = 200.0
    val rewardedVideoReward: Double = 1000.0

    /**
     * These stay 0 until init sets them, and an empty theme value also yields 0.
     */
    var primaryColor: Int = 0
    var primaryDarkColor: Int = 0
    var accentColor: Int = 0
    val itemColors: HashMap<DropRate, Int> = HashMap()

   fun init(context: Context) {
       try {
           val jsonSettings = JSONObject(loadSettings(context))
           gameBackground = jsonSettings.getString("gameBackground")
           spinSound = jsonSettings.getString("spinSound")
           dropSound = jsonSettings.getString("dropSound")
           musicBackground = jsonSettings.getString("musicBackground")

           // An absent menuType falls back to mainMenu; an unknown name makes valueOf throw
           // IllegalArgumentException, which neither catch block handles.
           menuType = if (jsonSettings.has("menuType")) MenuType.valueOf(jsonSettings.getString("menuType")) else MenuType.mainMenu

           // Cases are appended in array order, and the list is not cleared first, so a second
           // init call adds them again.
           val jsonCaseList = jsonSettings.getJSONArray("caseList")
               (0 until jsonCaseList.length())
               .forEach { caseList.add(Case.fromJson(jsonCaseList.getJSONObject(it))) }

           val jsonTheme = jsonSettings.getJSONObject("themeColors")

           // These keys come from the nested themeColors object, and a missing key throws, which
           // stops init before itemColors is filled.
           primaryColor = readColor(jsonTheme, "colorPrimary") ?: 0
           primaryDarkColor = readColor(jsonTheme, "colorPrimaryDark") ?: 0
           accentColor = readColor(jsonTheme, "colorAccent") ?: 0

           // Item colors are read from the top level, not themeColors; a missing or empty key
           // falls back to the colorAccent resource.
           itemColors.put(DropRate.common, readColor(jsonSettings, "colorCommon", ContextCompat.getColor(context, R.color.colorAccent)))
           itemColors.put(DropRate.uncommon, readColor(jsonSettings, "colorUncommon", ContextCompat.getColor(context, R.color.colorAccent)))
           itemColors.put(DropRate.rare, readColor(jsonSettings, "colorRare", ContextCompat.getColor(context, R.color.colorAccent)))
           itemColors.put(DropRate.legendary, readColor(jsonSettings, "colorLegendary", ContextCompat.getColor(context, R.color.colorAccent)))
           itemColors.put(DropRate.exceedingly, readColor(jsonSettings, "colorExceedingly", ContextCompat.getColor(context, R.color.colorAccent)))

       } catch (ex: JSONException) {
           Log.e("Config", "Json parse error: ${ex.message}")
       } catch (ex: IOException) {
           Log.e("Config", "Json read error: ${ex.message}")
       }
   }

    /**
     * Reads the whole asset with one read into a buffer sized by available() and decodes it as
     * UTF-8. On an IOException it prints the trace and returns null.
     */
    private fun loadSettings(context: Context): String? {
        val json: String?
        try {
            val inputStream = context.assets.open("settings.json")
            val buffer = ByteArray(inputStream.available())

            inputStream.read(buffer)
            inputStream.close()

            json = String(buffer, Charset.forName("UTF-8"))
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }
        return json
    }

    // Colors may be given with or without the leading '#'
    private fun readColor(jsonTheme: JSONObject, name:String): Int? {
        // A missing key throws JSONException to the caller. For example, "FF8800" becomes
        // "#FF8800" before parsing, and an empty string returns null. A malformed value makes
        // parseColor throw IllegalArgumentException.
        var colorString: String = jsonTheme.getNotNullString(name)
        if (colorString != "") {
            if (!colorString.startsWith("#")) {
                colorString = "#" + colorString
            }
            return Color.parseColor(colorString)
        }
        return null
    }

    /**
     * Unlike the two-argument version, this one catches a missing key and returns default, as it
     * does for an empty value; a malformed color still throws.
     */
    private fun readColor(json: JSONObject, name: String, default: Int): Int {
        try {
            var colorString: String = json.getNotNullString(name)
            if (colorString != "") {
                if (!colorString.startsWith("#")) colorString = "#$colorString"
                return Color.parseColor(colorString)
            }
        } catch (ex: JSONException) {}

        return default
    }

    fun getImage(path: String, imageView: ImageView) {
        Glide.with(imageView.context)
            .load(Uri.parse("file:///android_asset/$path"))
            .into(imageView)
    }

    /**
     * BlurTransformation(25, 3) blurs with radius 25 after downsampling by 3.
     */
    fun getBlurredImage(path: String, imageView: ImageView) {
        Glide.with(imageView.context)
            .load(Uri.parse("file:///android_asset/$path"))
            .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 3)))
            .into(imageView)
    }

    /**
     * Uses the same blur options as getBlurredImage but no target, so a later getBlurredImage call
     * for this path can be served from Glide's cache.
     */
    fun preloadBlurredImage(path: String, context: Context) {
        Glide.with(context)
            .load(Uri.parse("file:///android_asset/$path"))
            .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 3)))
            .preload()
    }
}
/**
 * A missing key still throws JSONException from getString; only a null result becomes "".
 */
fun JSONObject.getNotNullString(key: String) = if (this.getString(key) == null) "" else this.getString(key)

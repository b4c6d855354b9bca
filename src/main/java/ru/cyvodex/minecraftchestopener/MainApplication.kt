package ru.cyvodex.minecraftchestopener

import android.app.Application
import android.media.SoundPool
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import ru.allaro.adssdk.AdSdk

/**
 * Reads the settings once per process, starts the ads library and analytics and loads the
 * spin (key 1) and drop (key 2) sounds into Repository.
 */
open class MainApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Config.init(this)
        AdSdk.init(this)
        YandexMetrica.activate(this, YandexMetricaConfig.newConfigBuilder(getString(R.string.metricaApiKey)).build())

        val soundPool = SoundPool.Builder().setMaxStreams(4).build()
        Repository.soundMap.put(1, soundPool.load(assets.openFd(Config.spinSound), 1))
        Repository.soundMap.put(2, soundPool.load(assets.openFd(Config.dropSound), 1))
        Repository.soundPool = soundPool
    }
}

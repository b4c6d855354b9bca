package ru.cyvodex.minecraftchestopener

import androidx.lifecycle.ViewModelProvider
import org.robolectric.util.ReflectionHelpers

/**
 * Robolectric starts this in place of MainApplication for each test. What outlives one test in
 * the same sandbox is reset first: Config.init appends to caseList, and AndroidViewModelFactory
 * keeps the first Application (and so its database folder) for good.
 */
class TestMainApplication : MainApplication() {
    override fun onCreate() {
        Config.caseList.clear()
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory::class.java, "sInstance", null)
        super.onCreate()
    }
}

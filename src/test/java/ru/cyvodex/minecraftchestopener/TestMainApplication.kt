package ru.cyvodex.minecraftchestopener

/**
 * Robolectric starts this in place of MainApplication for each test: Config.init appends to
 * caseList, which outlives one test in the same sandbox.
 */
class TestMainApplication : MainApplication() {
    override fun onCreate() {
        Config.caseList.clear()
        super.onCreate()
    }
}

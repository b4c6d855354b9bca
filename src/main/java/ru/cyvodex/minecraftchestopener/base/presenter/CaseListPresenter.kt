/*
 * Shows Config.caseList, and on a pick posts PreviewCaseTrigger. MainActivity answers that trigger
 * with CaseDetailsFragment.
 */
package ru.cyvodex.minecraftchestopener.base.presenter

import com.hannesdorfmann.mosby3.mvp.MvpView
import org.greenrobot.eventbus.EventBus
import ru.cyvodex.minecraftchestopener.Config
import ru.cyvodex.minecraftchestopener.PreviewCaseTrigger
import ru.cyvodex.minecraftchestopener.Repository
import ru.cyvodex.minecraftchestopener.domain.Case

class CaseListPresenter<V : CaseListPresenter.View> : BasePresenter<V>() {
    interface View : MvpView {
        fun showCases(caseList: List<Case>)
    }

    fun load() {
        view?.showCases(Config.caseList)
    }

    fun selectCase(case: Case) {
        // Set before the post so the details screen finds the case when it loads.
        Repository.selectedCase = case
        EventBus.getDefault().post(PreviewCaseTrigger())
    }
}

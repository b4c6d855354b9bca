/*
 * load stores the context and shows Repository.selectedCase. openCase pays for that case, hands it
 * to the spin screen through Repository.dropCase and posts OpenCaseTrigger. MainActivity answers
 * that trigger with OpenCaseFragment.
 */
package ru.cyvodex.minecraftchestopener.base.presenter

import android.content.Context
import android.widget.Toast
import com.hannesdorfmann.mosby3.mvp.MvpView
import org.greenrobot.eventbus.EventBus
import ru.cyvodex.minecraftchestopener.Balance
import ru.cyvodex.minecraftchestopener.OpenCaseTrigger
import ru.cyvodex.minecraftchestopener.R
import ru.cyvodex.minecraftchestopener.Repository
import ru.cyvodex.minecraftchestopener.domain.Case

class CaseDetailsPresenter<V : CaseDetailsPresenter.View> : BasePresenter<V>() {
    interface View : MvpView {
        fun showItems(c: Case)
        fun finishFragment()
    }

    /**
     * Null until load runs; openCase returns quietly until then.
     */
    private var context: Context? = null

    fun load(context: Context) {
        this.context = context
        // Nothing is shown when no case has been selected.
        Repository.selectedCase?.let { view?.showItems(it) }
    }

    /**
     * A case with a price is paid from the balance first; with too little money nothing opens.
     */
    fun openCase() {
        val context = context ?: return
        val case = Repository.selectedCase ?: return
        // A null price opens free. With balance 5.0 and price 7.5, spend returns false and the
        // balance stays 5.0.
        if (case.price != null && !Balance.spend(context, case.price)) {
            Toast.makeText(context, R.string.notEnoughMoney, Toast.LENGTH_SHORT).show()
            return
        }
        // Set before the post so the spin screen finds its case.
        Repository.dropCase = case
        EventBus.getDefault().post(OpenCaseTrigger())
    }
}

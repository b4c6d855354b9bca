package ru.cyvodex.minecraftchestopener.base.presenter

import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Holds the attached view; view is null while none is attached.
 */
abstract class BasePresenter<V : MvpView> : MvpPresenter<V> {
    var view: V? = null
        private set

    override fun attachView(view: V) {
        this.view = view
    }

    override fun detachView(retainInstance: Boolean) = detachView()

    override fun detachView() {
        view = null
    }

    override fun destroy() {}
}

/*
 * The presenter lives from onCreate to onDestroy, and the fragment is attached as its view only
 * between onViewCreated and onDestroyView. Subclasses must call super.onViewCreated before asking
 * the presenter to show anything.
 */
package ru.cyvodex.minecraftchestopener.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * An androidx Fragment that creates its presenter in onCreate and attaches itself as the view
 * while its view exists.
 */
abstract class MvpFragment<V : MvpView, P : MvpPresenter<V>> : Fragment(), MvpView {
    /**
     * Reading it before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: P

    abstract fun createPresenter(): P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast is unchecked, so a subclass that does not implement V fails only later, when
        // the presenter calls the view.
        presenter.attachView(this as V)
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter.destroy()
        super.onDestroy()
    }
}

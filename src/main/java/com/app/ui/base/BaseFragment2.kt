package com.app.ui.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModel

/**
 * A page with a view model: the model is observed once the views exist.
 */
abstract class BaseFragment2<VM : ViewModel> : BaseFragment() {
    /** Made on first use, which is after the host is created. */
    val mViewModel: VM by lazy { initVM() }

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startObserve()
    }
}

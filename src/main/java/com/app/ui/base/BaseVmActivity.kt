package com.app.ui.base

import android.os.Bundle
import androidx.lifecycle.ViewModel

/**
 * A screen with a view model: the model is observed once the views exist.
 */
abstract class BaseVmActivity<VM : ViewModel> : BaseActivity() {
    /** Made on first use, which is after the host is created. */
    val mViewModel: VM by lazy { initVM() }

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startObserve()
    }
}

package com.rentedex.comi.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * A fragment whose view is the view binding VB (inflated through VB's static
 * inflate(LayoutInflater, ViewGroup, boolean)); mBinding is null outside the view's lifetime.
 */
abstract class BaseDataBindFragment<VB : ViewBinding> : Fragment() {
    var mBinding: VB? = null

    abstract fun initView(view: View, savedInstanceState: Bundle?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: VB = BaseDataBindActivity.inflateBinding(
            javaClass,
            arrayOf(LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType!!),
            inflater, container, false
        )
        mBinding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mBinding = null
    }
}

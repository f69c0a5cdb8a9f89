package com.rentedex.collie.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/** Pages of a ViewPager2, one fragment each, in the order they are added. */
class PagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    private val fragments = arrayListOf<Fragment>()

    fun addFragment(fragment: Fragment) {
        fragments.add(fragment)
        notifyItemInserted(fragments.size - 1)
    }

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}

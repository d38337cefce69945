/*
 * ViewPager2 adapter with two pages: position 0 gets a FavoriteChannelFragment and any other
 * position a FavoriteVideoFragment. Each createFragment call builds a fresh instance and stores it
 * at its position.
 */
package com.valdanex.helper.adapter.viewpager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valdanex.ui.favorite.FavoriteChannelFragment
import com.valdanex.ui.favorite.FavoriteVideoFragment

class FavoriteVpAdapter(fm: FragmentManager, lifecycle: Lifecycle): FragmentStateAdapter(fm, lifecycle) {
    /**
     * Its size fixes the page count at two; the initial instances only fill the slots until
     * createFragment replaces them.
     */
    val fragments:ArrayList<Fragment> = arrayListOf(
        FavoriteChannelFragment(),
        FavoriteVideoFragment()
    )

    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        return (if (position == 0) FavoriteChannelFragment() else FavoriteVideoFragment()).also { fragments[position] = it }
    }
}

/*
 * Builds ViewPager2 pages for a live screen: one ChatroomPlayerFragment per chatroom, then a final
 * AboutMeFragment when aboutMe is non-null. The init block fixes the page count and which fragment
 * type sits at each position. createFragment swaps each placeholder for a fresh instance and
 * attaches arguments. Chatroom pages take "type" and "url" from the chatroom at the same index,
 * which lines up because chatrooms come first.
 */
package com.valdanex.helper.adapter.viewpager

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.gson.Gson
import com.valdanex.helper.bean.AboutMe
import com.valdanex.helper.bean.Chatroom
import com.valdanex.ui.player.AboutMeFragment
import com.valdanex.ui.player.ChatroomPlayerFragment

class LiveVpAdapter(appCompatActivity: AppCompatActivity, val aboutMe: AboutMe?, val chatrooms: List<Chatroom>) : FragmentStateAdapter(appCompatActivity) {
    val fragments = ArrayList<Fragment>()

    init {
        for(i in chatrooms.indices){
            fragments.add(
                ChatroomPlayerFragment()
            )
        }
        if(aboutMe!=null){
            fragments.add(
                AboutMeFragment()
            )
        }
    }
    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        val bundle = Bundle()
        // The type is read from the slot's current fragment, so with two chatrooms plus aboutMe,
        // position 2 yields an AboutMeFragment.
        val fragment = (if (fragments[position] is AboutMeFragment) AboutMeFragment() else ChatroomPlayerFragment()).also { fragments[position] = it }
        if(fragment is AboutMeFragment){
            // Serialized with Gson under "aboutme" for the fragment to parse back.
            bundle.putString("aboutme",Gson().toJson(aboutMe))
        }else if(fragment is ChatroomPlayerFragment){
            bundle.putString("type",chatrooms[position].name)
            bundle.putString("url",chatrooms[position].iframe)
        }
        // The stored entry is the same instance as fragment, so the arguments reach the returned
        // page.
        fragments[position].arguments = bundle
        return fragments[position]
    }


}

package com.valdanex.ui.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.valdanex.R
import com.valdanex.helper.adapter.recyclerview.AboutMeItemAdapter
import com.valdanex.helper.bean.AboutMe
import databinding.FragmentAboutmeBinding

/**
 * The channel's about list, from the JSON of "aboutme".
 */
class AboutMeFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<FragmentAboutmeBinding>(inflater, R.layout.fragment_aboutme, container, false)
        val aboutMe = Gson().fromJson(arguments?.getString("aboutme"), AboutMe::class.java)
        binding.recyclerView.adapter = AboutMeItemAdapter(requireActivity()).apply {
            aboutMe?.data?.let { setList(it) }
        }
        return binding.root
    }
}

/*
 * Shows the game grid under a platform header and opens a tapped game in CategoryActivity with a
 * slide from the right. The view model is scoped to this fragment, so its list outlives a
 * recreated view. onViewCreated fetches only when no list has arrived yet, and a tap on the error
 * text fetches again.
 */
package com.valdanex.ui.game

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.valdanex.App
import com.valdanex.BR
import com.valdanex.R
import com.valdanex.helper.adapter.recyclerview.GameItemAdapter
import com.valdanex.ui.category.CategoryActivity
import databinding.FragmentGameBinding

/**
 * The Games tab: the games of game/list under the YouTube and Twitch buttons; a game opens its
 * channels in CategoryActivity.
 */
class GameFragment : Fragment() {
    private lateinit var binding: FragmentGameBinding
    private val viewModel by lazy { ViewModelProvider(this)[GameViewModel::class.java] }
    private val adapter by lazy { GameItemAdapter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_game, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setVariable(BR.viewModel, viewModel)
        adapter.addHeaderView(PlatformHeaderView(requireContext()))
        binding.recyclerView.layoutManager = GridLayoutManager(context, App.getSpanCount())
        binding.recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(context, CategoryActivity::class.java).putExtras(bundleOf("type" to "category", "slug" to adapter.getItem(position).slug)))
            // Called right after startActivity, so this slide replaces the default transition.
            requireActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
        }
        binding.errorText.setOnClickListener { viewModel.refresh() }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.getGameList().observe(viewLifecycleOwner) {
            viewModel.getLoadingFlag().set(false)
            // An empty list shows the error text, which a tap turns into a new refresh.
            viewModel.errorVisible.set(it.isEmpty())
            adapter.setList(it)
        }
        // A null value means no list was ever set, so a view rebuilt over an already loaded model
        // does not fetch again.
        if (viewModel.getGameList().value == null) viewModel.refresh()
    }
}

/*
 * Lists the watch records from the activity-scoped FavoriteViewModel and opens the player for a
 * tapped record with its stored platform, urlname and thumbnail. The records arrive through
 * LiveData observed with the view lifecycle. onResume calls the same shared refreshFavorites that
 * the channels page uses.
 */
package com.valdanex.ui.favorite

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdanex.BR
import com.valdanex.R
import com.valdanex.helper.adapter.recyclerview.RecordItemAdapter
import com.valdanex.ui.player.PlayerActivity
import databinding.FragmentRecordBinding

/**
 * The watch records, newest first; reloaded each time the page shows.
 */
class FavoriteVideoFragment : Fragment() {
    private lateinit var binding: FragmentRecordBinding
    /**
     * Shared through the activity scope with the channels page and FavoriteFragment.
     */
    private val viewModel by lazy { ViewModelProvider(requireActivity())[FavoriteViewModel::class.java] }
    private val adapter by lazy { RecordItemAdapter(requireActivity()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_record, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setVariable(BR.viewModel, viewModel)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val record = adapter.getItem(position)
            startActivity(Intent(context, PlayerActivity::class.java).apply {
                putExtra("from", "main")
                putExtra("platform", record.platform)
                putExtra("urlname", record.urlname)
                putExtra("thumbnail", record.thumbnail)
            })
        }
        // Unlike the channels page, this observer leaves the loading flag unchanged.
        viewModel.getFavoriteItems().observe(viewLifecycleOwner) { adapter.setList(it) }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        viewModel.refreshFavorites()
    }
}

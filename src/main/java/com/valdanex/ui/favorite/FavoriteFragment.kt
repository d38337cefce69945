/*
 * Hosts the two follow pages under tabs and keeps the login prompt in step with the login state.
 * It is registered with LoginFactory only while its view exists. On each login or logout it checks
 * the prompt again and asks the shared view model to reload, so both pages show the current
 * account's data.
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
import com.google.android.material.tabs.TabLayoutMediator
import com.valdanex.BR
import com.valdanex.R
import com.valdanex.helper.adapter.viewpager.FavoriteVpAdapter
import com.valdanex.helper.login.LoginFactory
import com.valdanex.helper.login.LoginObserverListener
import com.valdanex.ui.login.LoginActivity
import databinding.FragmentFavoriteBinding

/**
 * The Follows tab: the followed channels and the watch records on two pages, which share the
 * activity's FavoriteViewModel; while logged out a login prompt covers them.
 */
class FavoriteFragment : Fragment(), LoginObserverListener {
    private lateinit var binding: FragmentFavoriteBinding
    private val viewModel by lazy { ViewModelProvider(requireActivity())[FavoriteViewModel::class.java] }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_favorite, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setVariable(BR.viewModel, viewModel)
        binding.viewPager.adapter = FavoriteVpAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
        // Position 0 is the channels tab, and every other position is the records tab.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = getString(if (position == 0) R.string.favorite_tab_channels else R.string.favorite_tab_records)
        }.attach()
        binding.askLogin.loginButton.setOnClickListener { startActivity(Intent(context, LoginActivity::class.java)) }
        // Paired with the removal in onDestroyView, because onLogin and onLogout touch binding,
        // which only a live view has.
        LoginFactory.getInstance().add(this)
        // Sets the prompt for the state at creation, since login changes made while no view
        // existed were not heard.
        showLoginPrompt()
        return binding.root
    }

    override fun onDestroyView() {
        LoginFactory.getInstance().remove(this)
        super.onDestroyView()
    }

    private fun showLoginPrompt() {
        binding.askLogin.root.visibility = if (viewModel.loginFactory.isLogin()) View.GONE else View.VISIBLE
    }

    override fun onLogin() {
        showLoginPrompt()
        viewModel.refreshFavorites()
    }

    override fun onLogout() {
        showLoginPrompt()
        viewModel.refreshFavorites()
    }
}

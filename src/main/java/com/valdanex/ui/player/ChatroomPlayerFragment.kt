/*
 * Loads the page named by the "url" argument into a WebView with JavaScript and DOM storage turned
 * on, and keeps the binding so getWebView can hand that view to the host.
 */
package com.valdanex.ui.player

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.valdanex.R
import databinding.FragmentChatBinding

/**
 * A chatroom's page ("url"), named by "type". Links open in the same view.
 */
class ChatroomPlayerFragment : Fragment() {
    /**
     * Null until onCreateView runs; nothing here clears it, so getWebView gives null before then
     * and the last inflated view after.
     */
    private var binding: FragmentChatBinding? = null

    fun getWebView(): WebView? = binding?.webview

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<FragmentChatBinding>(inflater, R.layout.fragment_chat, container, false)
        this.binding = binding
        binding.webview.apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = HttpsRedirectWebViewClient(this)
            // Without a "url" argument nothing is loaded and the view stays blank.
            arguments?.getString("url")?.let { loadUrl(it) }
        }
        return binding.root
    }
}

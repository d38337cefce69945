/*
 * Builds the Manage tab on the activity-scoped MainViewModel, so its fields are shared with the
 * host activity. Clicks either go to the view model (login, logout, feedback toggle) or act
 * directly on the cache folder, DataStore and the Firebase "important" topic. From view creation
 * until onDestroyView the fragment sits in viewModel.loginFactory, and both onLogin and onLogout
 * refresh the account row. showAccount and showCacheSize also run once at creation.
 */
package com.valdanex.ui.set

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.messaging.FirebaseMessaging
import com.valdanex.App
import com.valdanex.BR
import com.valdanex.R
import com.valdanex.basev2.EditableFragment
import com.valdanex.helper.login.LoginObserverListener
import com.valdanex.helper.model.dialog.DialogBox
import com.valdanex.helper.model.local.DataStore
import com.valdanex.helper.utils.AdsUtils
import com.valdanex.ui.main.MainViewModel
import databinding.FragmentSetBinding
import java.io.File
import java.net.URLEncoder

/**
 * The Manage tab, on the activity's MainViewModel: the account with login and logout, the push
 * and floating-player settings, the cache with its size, and the feedback editor.
 */
class SettingsFragment : Fragment(), EditableFragment, LoginObserverListener {
    private lateinit var binding: FragmentSetBinding
    /**
     * Scoped to the activity, so the title and subtitle set below replace whatever the activity or
     * another fragment put in those fields.
     */
    private val viewModel by lazy { ViewModelProvider(requireActivity())[MainViewModel::class.java] }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_set, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setVariable(BR.viewModel, viewModel)
        viewModel.titleField.set(getString(R.string.tab_manage))
        viewModel.subtitleField.set(App.getVersionName())
        binding.loginButton.setOnClickListener { viewModel.startLogin(requireActivity() as AppCompatActivity) }
        binding.logoutButton.setOnClickListener { viewModel.reset() }
        binding.clearCacheButton.setOnClickListener {
            // Removes every entry inside cacheDir but keeps the folder itself. The size is then
            // counted again, so files that could not be deleted still show in it.
            requireContext().cacheDir.listFiles()?.forEach { it.deleteRecursively() }
            showCacheSize()
        }
        binding.feedbackButton.setOnClickListener { viewModel.feedbackEnabled.set(!viewModel.feedbackEnabled.get()) }
        binding.feedbackSendButton.setOnClickListener {
            val text = binding.feedbackEdit.text.toString()
            // Blank text is ignored: nothing is sent and the editor stays open with its text.
            if (text.isNotBlank()) {
                // Encoded as the feedback dialog does: spaces as %20.
                DialogBox.sentSuggest(requireActivity(), URLEncoder.encode(text, "UTF-8").replace("+", "%20"))
                binding.feedbackEdit.setText("")
                viewModel.feedbackEnabled.set(false)
            }
        }
        // Each switch gets its stored state before its listener is attached, so setting the
        // initial state does not save or subscribe again.
        binding.pipSwitch.isChecked = DataStore.isPIPOpen
        binding.pipSwitch.setOnCheckedChangeListener { _, checked -> DataStore.savePIPOpen(checked) }
        binding.notifySwitch.isChecked = DataStore.isImportantTopic()
        binding.notifySwitch.setOnCheckedChangeListener { _, checked ->
            DataStore.saveImportantTopic(checked)
            // The flag is saved before the subscription request, and the request's outcome is not
            // awaited here.
            if (checked) FirebaseMessaging.getInstance().subscribeToTopic("important")
            else FirebaseMessaging.getInstance().unsubscribeFromTopic("important")
        }
        viewModel.loginMessageLiveData.observe(viewLifecycleOwner) {
            Toast.makeText(context, it.toString(), Toast.LENGTH_SHORT).show()
        }
        // Paired with the removal in onDestroyView, so the factory never calls showAccount on a
        // fragment whose view is gone.
        viewModel.loginFactory.add(this)
        // adVisible is read only at view creation; if it turns true later, no banner loads until
        // the view is rebuilt.
        if (viewModel.adVisible.get()) AdsUtils.instance.loadBannerAd(binding.adLayout)
        showAccount()
        showCacheSize()
        return binding.root
    }

    override fun onDestroyView() {
        viewModel.loginFactory.remove(this)
        super.onDestroyView()
    }

    override fun onLogin() = showAccount()

    override fun onLogout() = showAccount()

    private fun showAccount() {
        viewModel.loginVisible.set(!viewModel.loginFactory.isLogin())
        viewModel.userPhotoField.set(DataStore.getUserPhoto)
    }

    /**
     * The size of the app's cache folder, e.g. "12.5KB".
     */
    private fun showCacheSize() {
        // walkBottomUp also visits nested folders; only plain files are kept, so the sum is the
        // byte count of every file below cacheDir.
        var size = requireContext().cacheDir.walkBottomUp().filter(File::isFile).sumOf(File::length).toDouble()
        var unit = 0
        val units = arrayOf("Byte", "KB", "MB", "GB")
        // Divides by 1024 until under 1024 or at GB: 1536 bytes gives 1.5 and "KB"; 5 bytes stays
        // "5.0Byte"; 2048 GB stays "2048.0GB" because no larger unit exists.
        while (size >= 1024 && unit < units.size - 1) {
            size /= 1024
            unit++
        }
        // String.format uses the default locale, so the decimal mark may be a comma, e.g. "1,5KB".
        viewModel.cacheSizeField.set(String.format("%.1f%s", size, units[unit]))
    }
}

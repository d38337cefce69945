/*
 * Backs a favorites screen: it holds data-binding flags for the UI and forwards every data call to
 * one FavoriteRepository. Suspending repository calls run in viewModelScope, so they are cancelled
 * when the ViewModel is cleared, and the launching methods return their Job. The list, item and
 * paging getters pass through whatever the repository exposes.
 */
package com.valdanex.ui.favorite

import androidx.databinding.ObservableField
import androidx.lifecycle.viewModelScope
import com.valdanex.basev2.viewmodel.BaseViewModel
import com.valdanex.helper.login.LoginFactory
import kotlinx.coroutines.launch

class FavoriteViewModel : BaseViewModel() {

    companion object {

    }

    val loginFactory = LoginFactory.getInstance()

    val notifyEnabled = ObservableField(false)
    val followChecked = ObservableField(false)
    val unfollowChecked = ObservableField(false)
    val loading = ObservableField(false)

    val platformSheetOpen = ObservableField(false)
    val categorySheetOpen = ObservableField(false)
    val repository = FavoriteRepository()
    var keyword = ""

    fun updateNotifyAsync(account: String, isNotifyOn: Boolean) = viewModelScope.launch {
        repository.updateNotify(
            account,
            isNotifyOn
        )
    }

    fun updateFollow(follow: Boolean, platform: String, account: String) {
        repository.updateFollowState(follow, platform, account)
        // Launched after the follow state is written and given the same flag, so following turns
        // notifications on and unfollowing turns them off.
        updateNotifyAsync(account, follow)
    }

    fun refreshFavorites() {
        // Set before the launch so the loading state shows while the load is pending.
        loading.set(true)
        viewModelScope.launch { repository.loadFavorites() }
    }

    fun fetchNextPage() = viewModelScope.launch { repository.loadNextPage() }

    fun getFavoriteList() = repository.getFavoriteList()

    fun getFavoriteItems() = repository.getFavoriteItems()

    fun getPagingState() = repository.getPagingState()

    fun removeByUrlName(urlname: String) = viewModelScope.launch { repository.removeByUrlName(urlname) }

    // openType 0 is the platform sheet, 1 the category sheet; null closes both
    fun setSheetOpen(open: Boolean, openType: Int? = null) {
        // A value other than 0 or 1 changes neither flag, and null ignores open. Example: (true,
        // 1) opens the category sheet and leaves the platform sheet as it was.
        if(openType!= null) {
            if(openType == 0) platformSheetOpen.set(open)
            else if(openType == 1) categorySheetOpen.set(open)
        }else {
            platformSheetOpen.set(false)
            categorySheetOpen.set(false)
        }
        // Cleared on every call, whichever branch ran.
        keyword = ""
    }

    fun followAccountAsync(follow: Boolean, platform: String, account: String) = viewModelScope.launch {
        repository.followAccount(
            follow,
            platform,
            account
        )
    }
}

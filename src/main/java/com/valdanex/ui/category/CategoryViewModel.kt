/*
 * Holds the category screen's observable UI state (slug, loading, empty and back-to-top flags),
 * which the layout reads through data binding. It forwards page requests to NewsFeedRepository.
 * Results come back only through the repository's channel-list LiveData, which the activity
 * observes; loadChannels itself returns nothing.
 */
package com.valdanex.ui.category

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.valdanex.basev2.viewmodel.BaseViewModel
import com.valdanex.helper.bean.ChannelData
import com.valdanex.ui.news.NewsFeedRepository
import kotlinx.coroutines.launch

class CategoryViewModel : BaseViewModel() {
    private val slugField = ObservableField<String>("")
    private val loadingField = ObservableField<Boolean>(false)
    private val emptyField = ObservableField<Boolean>(false)
    private val backToTopField = ObservableField<Boolean>(false)

    private val repository: NewsFeedRepository = NewsFeedRepository()

    fun getSlug(): ObservableField<String> {
        return slugField
    }

    fun getLoadingState(): ObservableField<Boolean> {
        return loadingField
    }

    fun getEmptyState(): ObservableField<Boolean> {
        return emptyField
    }

    fun getBackToTopState(): ObservableField<Boolean> {
        return backToTopField
    }

    /**
     * Only a page-1 request resets the empty flag and turns on loading, so loading more pages
     * leaves the list's state unchanged. The request runs in viewModelScope and is cancelled when
     * this view model is cleared.
     */
    fun loadChannels(type: String, slug: String, page: Int) {
        if (page == 1){
            emptyField.set(false)
            loadingField.set(true)
        }
        viewModelScope.launch {
            // With type "platform", the slug goes in the first argument. Any other type puts it in
            // the second argument, and the unused argument is null.
            if (type == "platform") {
                repository.load(slug, null, page)
            } else {
                repository.load(null, slug, page)
            }
        }
    }

    fun observeChannels(): LiveData<MutableList<ChannelData>> {
        return repository.getChannelList()
    }
}

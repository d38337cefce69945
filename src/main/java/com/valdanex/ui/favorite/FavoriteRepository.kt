/*
 * Holds the Follows data as LiveData. loadFavorites fetches the server list when logged in, joins
 * each channel's stored notify flag, publishes the result and reloads the records from the local
 * database. updateFollowState keeps the channels it removes so that a later updateNotify can still
 * find their platform. Database work runs on Dispatchers.IO, but the LiveData values are set
 * directly, so these functions must be called from the main thread.
 */
package com.valdanex.ui.favorite

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.firebase.messaging.FirebaseMessaging
import com.valdanex.App
import com.valdanex.db.DataBase
import com.valdanex.db.FollowEntity
import com.valdanex.helper.adapter.recyclerview.RecordItem
import com.valdanex.helper.bean.ChannelData
import com.valdanex.helper.login.LoginFactory
import com.valdanex.helper.network.HttpResult
import com.valdanex.helper.network.loadAwait
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The followed channels of user/favorite/get (online first, then offline), each with its
 * notification flag from the notify table, and the watch records of the record table.
 */
class FavoriteRepository {
    private val favorites = MutableLiveData<List<ChannelData>>()
    private val records = MutableLiveData<List<RecordItem>>()
    private val pagingState = MutableLiveData<Boolean>()
    private val dataBase by lazy { DataBase.getInstance(App.getAppContext()) }

    fun getFavoriteList(): LiveData<List<ChannelData>> = favorites

    fun getFavoriteItems(): LiveData<List<RecordItem>> = records

    /**
     * True while more followed channels can be loaded.
     */
    fun getPagingState(): LiveData<Boolean> = pagingState

    suspend fun loadFavorites() {
        // Being logged out, or getting a failed or not-done answer, gives null. That becomes an
        // empty list below, so the page clears instead of keeping old data.
        val follows = if (LoginFactory.getInstance().isLogin()) {
            val result = loadAwait(App.remoteApi().getFollowList())
            (result as? HttpResult.onSuccess)?.data?.takeIf { it.isDone }?.data
        } else null
        val channels = follows?.onlineItems.orEmpty() + follows?.offlineItems.orEmpty()
        // A missing row gives a null flag, which toBoolean reads as false. A channel without an
        // account keeps the flag it arrived with.
        withContext(Dispatchers.IO) {
            channels.forEach { channel ->
                channel.account?.let { channel.isChannelNotify = dataBase.settingsDao.getFollow(it)?.notification.toBoolean() }
            }
        }
        favorites.value = channels
        pagingState.value = false
        loadRecords()
    }

    /**
     * user/favorite/get sends every followed channel at once, so there is no further page.
     */
    suspend fun loadNextPage() {
        pagingState.value = false
    }

    /** Channels unfollowed here, whose platform the following notify update still needs. */
    private var unfollowed = listOf<ChannelData>()

    /**
     * An unfollowed channel leaves the list.
     */
    fun updateFollowState(follow: Boolean, platform: String, account: String) {
        // Matches by account, or by urlname when the account is null. For example, a channel with
        // no account and urlname "abc" matches account "abc". The matches are kept in unfollowed.
        if (!follow) favorites.value = favorites.value.orEmpty().partition { it.platform == platform && (it.account ?: it.urlname) == account }
            .let { (gone, kept) -> unfollowed = gone; kept }
    }

    /**
     * Keeps the flag in the notify table and (un)subscribes the channel's topic, as the player does.
     */
    suspend fun updateNotify(account: String, isNotifyOn: Boolean) {
        // The channel may already have left the list through updateFollowState, so unfollowed is
        // searched as well.
        val channel = (favorites.value.orEmpty() + unfollowed).firstOrNull { (it.account ?: it.urlname) == account }
        channel?.isChannelNotify = isNotifyOn
        val platform = withContext(Dispatchers.IO) {
            val item = dataBase.settingsDao.getFollow(account)
            if (item != null) {
                item.notification = isNotifyOn.toString()
                dataBase.settingsDao.update(item)
                // An existing row keeps its stored platform, which the topic name below uses.
                item.platform
            } else {
                val info = FollowEntity().apply {
                    this.account = account
                    platform = channel?.platform.orEmpty()
                    notification = isNotifyOn.toString()
                }
                dataBase.settingsDao.insert(info)
                info.platform
            }
        }
        // For example, platform p and account a give the topic live_p_a.
        val topic = "live_" + platform + "_" + account
        if (isNotifyOn) FirebaseMessaging.getInstance().subscribeToTopic(topic)
        else FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
        // Setting the same list again notifies observers, since the flag changed inside an item
        // rather than in the list.
        favorites.value = favorites.value
    }

    /**
     * account is the channel's urlname, which the server keys follows by.
     */
    suspend fun followAccount(follow: Boolean, platform: String, account: String) {
        val api = App.remoteApi()
        loadAwait(if (follow) api.setFollow(platform, account) else api.setUnFollow(platform, account))
    }

    suspend fun removeByUrlName(urlname: String) {
        withContext(Dispatchers.IO) {
            // Deletes every record row for that urlname, then reloads so the records page drops
            // it.
            dataBase.openHelper.writableDatabase.delete("record", "urlname = ?", arrayOf(urlname))
        }
        loadRecords()
    }

    private suspend fun loadRecords() {
        records.value = withContext(Dispatchers.IO) {
            // The cast makes the order numeric, newest first; compared as text, 9 would sort above
            // 10. use closes the cursor after toList has read it.
            dataBase.query("SELECT * FROM record ORDER BY CAST(timestamp AS INTEGER) DESC", null).use { c ->
                generateSequence { if (c.moveToNext()) c else null }.map {
                    RecordItem(
                        urlname = it.getString(it.getColumnIndexOrThrow("urlname")),
                        platform = it.getString(it.getColumnIndexOrThrow("platform")),
                        account = it.getString(it.getColumnIndexOrThrow("account")),
                        name = it.getString(it.getColumnIndexOrThrow("name")),
                        thumbnail = it.getString(it.getColumnIndexOrThrow("thumbnail")),
                        title = it.getString(it.getColumnIndexOrThrow("title")),
                        userPicture = it.getString(it.getColumnIndexOrThrow("userPicture")),
                        isFollow = it.getInt(it.getColumnIndexOrThrow("isFollow")) != 0,
                        isChannelNotify = it.getInt(it.getColumnIndexOrThrow("isChannelNotify")) != 0,
                        time = it.getString(it.getColumnIndexOrThrow("timestamp")),
                    )
                }.toList()
            }
        }
    }
}

package com.valdanex.ui.launch

import com.valdanex.App
import com.valdanex.helper.bean.AdsBean
import com.valdanex.helper.bean.InitBean
import com.valdanex.helper.bean.KeyBean
import com.valdanex.helper.bean.UserIpBean
import com.valdanex.helper.network.HttpResult
import com.valdanex.helper.network.loadAwait

/**
 * The boot calls: the address the server sees, the app's settings, the ad settings and the key.
 */
class LaunchRepository {
    suspend fun fetchUserIp(): HttpResult<UserIpBean> = loadAwait(App.remoteApi().getUserIP())

    suspend fun fetchInit(): HttpResult<InitBean> = loadAwait(App.remoteApi().getInit())

    suspend fun fetchAds(): HttpResult<AdsBean> = loadAwait(App.remoteApi().getAds())

    suspend fun fetchKey(): HttpResult<KeyBean> = loadAwait(App.remoteApi().getKey())
}

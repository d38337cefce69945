/*
 * Declares the backend endpoints as a Retrofit interface, each returning a Deferred Response of a
 * bean type. Most calls use paths relative to the Retrofit base URL, while a few take a full @Url
 * that defaults to the constants in RemoteApiKt. Signed endpoints first compute expire in seconds,
 * then derive auth as an MD5 over RemoteUtils.key, the path, expire and the URL-encoded
 * RemoteUtils.user_ip. The signature therefore depends on whatever RemoteUtils holds at the moment
 * of the call.
 */
package com.valdanex.helper.model.remote

import com.talvovan.boy.androidbase.kutils.TimeUtils
import com.valdanex.App
import com.valdanex.helper.bean.AdsBean
import com.valdanex.helper.bean.ChannelBean
import com.valdanex.helper.bean.CommonBean
import com.valdanex.helper.bean.FollowBean
import com.valdanex.helper.bean.GameBean
import com.valdanex.helper.bean.InitBean
import com.valdanex.helper.bean.KeyBean
import com.valdanex.helper.bean.LiveBean
import com.valdanex.helper.bean.LoginBean
import com.valdanex.helper.bean.PopSearchBean
import com.valdanex.helper.bean.UserIpBean
import com.valdanex.helper.utils.RemoteUtils

import java.net.URLEncoder

import kotlinx.coroutines.Deferred

import okhttp3.FormBody

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Kotlin evaluates default arguments left to right at each call site, so auth can read the expire
 * just produced; placing auth before expire would not compile. Each auth default passes the same
 * path string as its annotation. For example, getAuth("channel/list", 12345) hashes key +
 * "channel/list" + "12345" + encoded ip. In getChannelList, language falls back to "zh" only for
 * category "news" or "sport"; any other value, null included, sends App.channelLanguage.
 */
interface RemoteApi {

    /**
     * Unsigned: it sends only device and version, so its defaults never read RemoteUtils.
     */
    @GET("ads")
    fun getAds(
        @Query("device") device: String = "android",
        @Query("version") version: String = App.getVersionName()
    ): Deferred<Response<AdsBean>>

    /**
     * Signed, but it sends no device or version. Expire is milliseconds divided by 1000, so
     * 12345678 ms becomes "12345". The auth default turns it back with toLong(), so a non-numeric
     * expire from a caller throws NumberFormatException.
     */
    @GET("key/check")
    fun getTest(
        @Query("expire") expire: String = (TimeUtils.currentTimeMillis() / 1000).toString(),
        @Query("auth") auth: String = getAuth("key/check", expire.toLong())
    ): Deferred<Response<CommonBean>>

    /**
     * Unsigned, like getAds, with no expire or auth.
     */
    @GET("key/get")
    fun getKey(
        @Query("device") device: String = "android",
        @Query("version") version: String = App.getVersionName()
    ): Deferred<Response<KeyBean>>

    /**
     * A call with no arguments fills all four queries from their defaults.
     */
    @GET("search/keywords")
    fun getPopSearch(
        @Query("device") device: String = "android",
        @Query("version") version: String = App.getVersionName(),
        @Query("expire") expire: String = (TimeUtils.currentTimeMillis() / 1000).toString(),
        @Query("auth") auth: String = getAuth("search/keywords", expire.toLong())
    ): Deferred<Response<PopSearchBean>>

    /**
     * Unsigned, so calling it does not touch RemoteUtils.
     */
    @GET("init")
    fun getInit(
        @Query("device") device: String = "android",
        @Query("version") version: String = App.getVersionName()
    ): Deferred<Response<InitBean>>

    /**
     * An explicit expire passed by the caller also feeds the auth default, which keeps the pair
     * consistent.
     */
    @GET("user/info")
    fun getUserInfo(
        @Query("device") device: String = "android",
        @Query("version") version: String = App.getVersionName(),
        @Query("expire") expire: String = (TimeUtils.currentTimeMillis() / 1000).toString(),
        @Query("auth") auth: String = getAuth("user/info", expire.toLong())
    ): Deferred<Response<CommonBean>>

    /** 查询频道列表 */
    @GET("channel/list")
    fun getChannelList(
        @Query("platform") platform: String?,
        @Query("category") category: String?,
        @Query("page") page: Int = 1,
        @Query("language") language: String = if (category != "news" && category != "sport") App.channelLanguage else "zh",
        @Query("device") device: String = "android",
        @Query("version") version: String = App.getVersionName(),
        @Query("expire") expire: String = (TimeUtils.currentTimeMillis() / 1000).toString(),
        @Query("auth") auth: String = getAuth("channel/list", expire.toLong())
    ): Deferred<Response<ChannelBean>>

    /** 搜索平台频道结果 */
    @GET("channel/search")
    fun getSearchResult(
        @Query("search") search: String,
        @Query("page") page: Int = 1,
        @Query("device") device: String = "android",
        @Query("version") version: String = App.getVersionName(),
        @Query("expire") expire: String = (TimeUtils.currentTimeMillis() / 1000).toString(),
        @Query("auth") auth: String = getAuth("channel/search", expire.toLong())
    ): Deferred<Response<ChannelBean>>

    @GET
    fun getLoginDataAsync(
        @Url url: String = LOGIN_API,
        @Query("type") type: String,
        @Query("accessToken") token: String
    ): Deferred<Response<LoginBean>>

    @GET
    fun getLogoutInfo(@Url url: String = LOGOUT_API): Deferred<Response<LoginBean>>

    /**
     * platform and urlname are required and sent as given, but getAuth signs only the path and
     * expire.
     */
    @GET("channel/live")
    fun getChannelLive(
        @Query("platform") platform: String,
        @Query("urlname") urlname: String,
        @Query("device") device: String = "android",
        @Query("version") version: String = App.getVersionName(),
        @Query("expire") expire: String = (TimeUtils.currentTimeMillis() / 1000).toString(),
        @Query("auth") auth: String = getAuth("channel/live", expire.toLong())
    ): Deferred<Response<LiveBean>>

    /** 发送反馈 */
    @GET("report/feedback")
    fun sentSuggest(
        @Query("message") message: String,
        @Query("device") device: String = "android",
        @Query("version") version: String = App.getVersionName(),
        @Query("expire") expire: String = (TimeUtils.currentTimeMillis() / 1000).toString(),
        @Query("auth") auth: String = getAuth("report/feedback", expire.toLong())
    ): Deferred<Response<LiveBean>>

    /** 发送firebase */
    @POST
    fun sentFirebaseNotify(
        @Url url: String = FCM_API,
        @Body formBody: FormBody
    ): Deferred<Response<CommonBean>>

    /** 获取关注列表 */
    @GET("user/favorite/get")
    fun getFollowList(
        @Query("device") device: String = "android",
        @Query("version") version: String = App.getVersionName(),
        @Query("expire") expire: String = (TimeUtils.currentTimeMillis() / 1000).toString(),
        @Query("auth") auth: String = getAuth("user/favorite/get", expire.toLong())
    ): Deferred<Response<FollowBean>>

    /** 关注频道 */
    @GET("user/favorite/set")
    fun setFollow(
        @Query("platform") platform: String,
        @Query("urlname") urlname: String,
        @Query("device") device: String = "android",
        @Query("version") version: String = App.getVersionName(),
        @Query("expire") expire: String = (TimeUtils.currentTimeMillis() / 1000).toString(),
        @Query("auth") auth: String = getAuth("user/favorite/set", expire.toLong())
    ): Deferred<Response<CommonBean>>

    /** 取消关注频道 */
    @GET("user/favorite/remove")
    fun setUnFollow(
        @Query("platform") platform: String,
        @Query("urlname") urlname: String,
        @Query("device") device: String = "android",
        @Query("version") version: String = App.getVersionName(),
        @Query("expire") expire: String = (TimeUtils.currentTimeMillis() / 1000).toString(),
        @Query("auth") auth: String = getAuth("user/favorite/remove", expire.toLong())
    ): Deferred<Response<CommonBean>>

    /** 查询游戏列表 */
    @GET("game/list")
    fun getGameList(
        @Query("device") device: String = "android",
        @Query("version") version: String = App.getVersionName(),
        @Query("expire") expire: String = (TimeUtils.currentTimeMillis() / 1000).toString(),
        @Query("auth") auth: String = getAuth("game/list", expire.toLong())
    ): Deferred<Response<GameBean>>

    /**
     * A bare getUserIP() resolves to the parameterless overload below, because Kotlin prefers a
     * candidate that uses no default arguments. This absolute USER_IP form is reached only when a
     * url is passed.
     */
    @GET
    fun getUserIP(@Url url: String = USER_IP): Deferred<Response<UserIpBean>>

    /**
     * Relative "tool/ip" on the base URL, sent without a signature.
     */
    @GET("tool/ip")
    fun getUserIP(): Deferred<Response<UserIpBean>>

    /** 签名：md5(key + 接口路径 + 时间 + 用户ip) */
    private fun getAuth(path: String, time: Long) =
        RemoteUtils.md5(RemoteUtils.key + path + time + URLEncoder.encode(RemoteUtils.user_ip, "UTF-8"))
}

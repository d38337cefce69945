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

import okhttp3.v_2

import retrofit2.Response

import sg.a_2
import sg.f_2
import sg.o_2
import sg.t_2
import sg.y_2

/**
 * Signed calls pass the same literal path to getAuth as in their annotation. If one is renamed
 * without the other, the signature covers the wrong path. The user IP is URL-encoded into the
 * signature, so it must already be set before signed calls.
 */
interface RemoteApi {

    /**
     * Unsigned: sends only device and version, with no expire or auth.
     */
    @f_2("ads")
    fun getAds(
        @t_2("device") device: String = "android",
        @t_2("version") version: String = App.getVersionName()
    ): Deferred<Response<AdsBean>>

    /**
     * Default arguments are evaluated on every call, so each request gets a fresh expire. It is in
     * seconds: 12345678 ms becomes "12345". auth is derived from expire, so overriding only expire
     * still yields a matching signature.
     */
    @f_2("key/check")
    fun getTest(
        @t_2("expire") expire: String = (TimeUtils.currentTimeMillis() / 1000).toString(),
        @t_2("auth") auth: String = getAuth("key/check", expire.toLong())
    ): Deferred<Response<CommonBean>>

    /**
     * Unsigned, like getAds and getInit.
     */
    @f_2("key/get")
    fun getKey(
        @t_2("device") device: String = "android",
        @t_2("version") version: String = App.getVersionName()
    ): Deferred<Response<KeyBean>>

    /**
     * Signed with the "search/keywords" path; the auth default must stay after expire.
     */
    @f_2("search/keywords")
    fun getPopSearch(
        @t_2("device") device: String = "android",
        @t_2("version") version: String = App.getVersionName(),
        @t_2("expire") expire: String = (TimeUtils.currentTimeMillis() / 1000).toString(),
        @t_2("auth") auth: String = getAuth("search/keywords", expire.toLong())
    ): Deferred<Response<PopSearchBean>>

    /**
     * Unsigned bootstrap call carrying only device and version.
     */
    @f_2("init")
    fun getInit(
        @t_2("device") device: String = "android",
        @t_2("version") version: String = App.getVersionName()
    ): Deferred<Response<InitBean>>

    @f_2("user/info")
    fun getUserInfo(
        @t_2("device") device: String = "android",
        @t_2("version") version: String = App.getVersionName(),
        @t_2("expire") expire: String = (TimeUtils.currentTimeMillis() / 1000).toString(),
        @t_2("auth") auth: String = getAuth("user/info", expire.toLong())
    ): Deferred<Response<CommonBean>>

    /** 查询频道列表 */
    @f_2("channel/list")
    fun getChannelList(
        @t_2("platform") platform: String,
        @t_2("category") category: String,
        @t_2("page") page: Int = 1,
        @t_2("language") language: String = if (category != "news" && category != "sport") App.getLanguage() else "zh",
        @t_2("device") device: String = "android",
        @t_2("version") version: String = App.getVersionName(),
        @t_2("expire") expire: String = (TimeUtils.currentTimeMillis() / 1000).toString(),
        @t_2("auth") auth: String = getAuth("channel/list", expire.toLong())
    ): Deferred<Response<ChannelBean>>

    /** 搜索平台频道结果 */
    @f_2("channel/search")
    fun getSearchResult(
        @t_2("search") search: String,
        @t_2("page") page: Int = 1,
        @t_2("device") device: String = "android",
        @t_2("version") version: String = App.getVersionName(),
        @t_2("expire") expire: String = (TimeUtils.currentTimeMillis() / 1000).toString(),
        @t_2("auth") auth: String = getAuth("channel/search", expire.toLong())
    ): Deferred<Response<ChannelBean>>

    /**
     * Takes a full URL instead of a relative path and carries no auth signature.
     */
    @f_2
    fun getLoginDataAsync(
        @y_2 url: String = LOGIN_API,
        @t_2("type") type: String,
        @t_2("accessToken") token: String
    ): Deferred<Response<LoginBean>>

    /**
     * Full URL; no query parameters beyond what the URL itself holds.
     */
    @f_2
    fun getLogoutInfo(@y_2 url: String = LOGOUT_API): Deferred<Response<LoginBean>>

    /**
     * Signed with "channel/live"; platform and urlname have no defaults and must be given.
     */
    @f_2("channel/live")
    fun getChannelLive(
        @t_2("platform") platform: String,
        @t_2("urlname") urlname: String,
        @t_2("device") device: String = "android",
        @t_2("version") version: String = App.getVersionName(),
        @t_2("expire") expire: String = (TimeUtils.currentTimeMillis() / 1000).toString(),
        @t_2("auth") auth: String = getAuth("channel/live", expire.toLong())
    ): Deferred<Response<LiveBean>>

    /** 发送反馈 */
    @f_2("report/feedback")
    fun sentSuggest(
        @t_2("message") urlname: String,
        @t_2("device") device: String = "android",
        @t_2("version") version: String = App.getVersionName(),
        @t_2("expire") expire: String = (TimeUtils.currentTimeMillis() / 1000).toString(),
        @t_2("auth") auth: String = getAuth("report/feedback", expire.toLong())
    ): Deferred<Response<LiveBean>>

    /** 发送firebase */
    @o_2
    fun sentFirebaseNotify(
        @y_2 url: String = FCM_API,
        @a_2 formBody: v_2
    ): Deferred<Response<CommonBean>>

    /** 获取关注列表 */
    @f_2("user/favorite/get")
    fun getFollowList(
        @t_2("device") device: String = "android",
        @t_2("version") version: String = App.getVersionName(),
        @t_2("expire") expire: String = (TimeUtils.currentTimeMillis() / 1000).toString(),
        @t_2("auth") auth: String = getAuth("user/favorite/get", expire.toLong())
    ): Deferred<Response<FollowBean>>

    /** 关注频道 */
    @f_2("user/favorite/set")
    fun setFollow(
        @t_2("platform") platform: String,
        @t_2("urlname") urlname: String,
        @t_2("device") device: String = "android",
        @t_2("version") version: String = App.getVersionName(),
        @t_2("expire") expire: String = (TimeUtils.currentTimeMillis() / 1000).toString(),
        @t_2("auth") auth: String = getAuth("user/favorite/set", expire.toLong())
    ): Deferred<Response<CommonBean>>

    /** 取消关注频道 */
    @f_2("user/favorite/remove")
    fun setUnFollow(
        @t_2("platform") platform: String,
        @t_2("urlname") urlname: String,
        @t_2("device") device: String = "android",
        @t_2("version") version: String = App.getVersionName(),
        @t_2("expire") expire: String = (TimeUtils.currentTimeMillis() / 1000).toString(),
        @t_2("auth") auth: String = getAuth("user/favorite/remove", expire.toLong())
    ): Deferred<Response<CommonBean>>

    /** 查询游戏列表 */
    @f_2("game/list")
    fun getGameList(
        @t_2("device") device: String = "android",
        @t_2("version") version: String = App.getVersionName(),
        @t_2("expire") expire: String = (TimeUtils.currentTimeMillis() / 1000).toString(),
        @t_2("auth") auth: String = getAuth("game/list", expire.toLong())
    ): Deferred<Response<GameBean>>

    /**
     * Calling getUserIP() with no arguments resolves to the parameterless overload below, because
     * Kotlin prefers a candidate that needs no default values. This one is reached only when url
     * is passed explicitly.
     */
    @f_2
    fun getUserIP(@y_2 url: String = USER_IP): Deferred<Response<UserIpBean>>

    /**
     * Unsigned, unlike the other relative-path calls.
     */
    @f_2("tool/ip")
    fun getUserIP(): Deferred<Response<UserIpBean>>

    /** 签名：md5(key + 接口路径 + 时间 + 用户ip) */
    private fun getAuth(path: String, time: Long) =
        RemoteUtils.md5(RemoteUtils.key + path + time + URLEncoder.encode(RemoteUtils.user_ip, "UTF-8"))
}

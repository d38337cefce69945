/*
 * Keeps the app's persisted account, feature and preference values in two SharedPreferences files,
 * opened lazily through the application context on first use. The LANGUAGE file holds only the two
 * language keys, and the ACCOUNT file holds every other key. Each value is a key constant paired
 * with a getter that supplies a default and a save function that writes through an editor with
 * apply(). A few keys also have a contains() check, which tells a key that was never saved apart
 * from one saved with its default value. No call order is needed beyond App's context being ready
 * before the first read or write.
 */
package com.valdanex.helper.model.local

import android.content.Context
import android.content.SharedPreferences
import com.talvovan.boy.androidbase.kutils.TimeUtils
import com.valdanex.App
import java.util.Locale

object DataStore {

    /**
     * Created on first access, so App.getAppContext() must already return a context by then.
     */
    private val preferences: SharedPreferences by lazy { App.getAppContext().getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE) }

    /**
     * Kept in a separate file, so only the language keys live here.
     */
    private val preferencesLang: SharedPreferences by lazy { App.getAppContext().getSharedPreferences("LANGUAGE", Context.MODE_PRIVATE) }

    private const val USER_SESSION_ID = "sessionId"
    private const val USER_TOKEN = "token"
    private const val USER_TYPE = "type"
    private const val USER_NICK_NAME = "nickName"
    private const val USER_PHOTO = "photo"
    private const val USER_PARAM_STRING = "paramString"
    private const val FIVE_STAR_GAVE = "hasGaveFiveStars" // 给过5星好评
    private const val START_TIMES = "startTimes" // 启动次数
    private const val FEED_BACK_CANCEL_TIMES = "cancelTimes" // 取消反馈次数
    private const val FEED_BACK_NEXT_DAY = "feedbackNextDay" // 再次提示反馈的时间
    private const val AD_COUNT_FIRST_DAY = "adCountFirstDay"
    private const val CAN_PLAY_ADS = "canPlayAds"
    private const val NEXT_ADS_TIME = "nextAdsTime"
    private const val DEBUG_NOTIFY_MODE = "notifyMode"
    private const val PREF_FLOATING_PLAYER = "floatingPlayer"

    private const val PREF_LAST_LOGIN_TYPE = "lastType"
    private const val PREF_NIGHT_THEME = "nightTheme"

    private const val SEARCH_HISTORY = "searchHistoryArray"

    private const val SOURCE_TAG_YOUTUBE = "qualityYoutube"
    private const val SOURCE_TAG_TWITCH = "qualityTwitch"

    private const val LANGUAGE_USER = "userLanguage"
    private const val LANGUAGE_CHANNEL = "channelLanguage"


    private const val TOPIC_DAY = "day"
    private const val TOPIC_ANDROID = "availableDevice_android"
    private const val TOPIC_IMPORTANT = "important"
    private const val TOPIC_NIGHT = "night"

    private const val TURN_NEW_VERSION = "isTurnNewVersion"

    private const val ANN_VERSION = "annVersion"

    /**
     * The getters fall back to an empty string when the key is missing, so callers never get null.
     * Writes use apply(), so a read right after a save sees the new value in this process.
     */
    val getSessionId: String
        get() = preferences.getString(USER_SESSION_ID, "").toString()

    fun saveSessionId(id: String) = preferences.edit().putString(USER_SESSION_ID, id).apply()

    val getAccessToken: String
        get() = preferences.getString(USER_TOKEN, "").toString()

    fun saveAccessToken(token: String) = preferences.edit().putString(USER_TOKEN, token).apply()

    val getLoginType: String
        get() = preferences.getString(USER_TYPE, "").toString()

    fun saveLoginType(type: String) = preferences.edit().putString(USER_TYPE, type).apply()

    /**
     * An unsaved nickname reads as the fixed text "Who Am I", not as an empty string.
     */
    val getNickName: String
        get() = preferences.getString(USER_NICK_NAME, "Who Am I").toString()

    fun saveNickName(nickName: String) = preferences.edit().putString(USER_NICK_NAME, nickName).apply()


    fun saveUserPhoto(photo: String?) {
        // A null photo is stored as an empty string
        photo?.let {
            preferences.edit().putString(USER_PHOTO, photo).apply()
        } ?: preferences.edit().putString(USER_PHOTO, "").apply()
    }

    /**
     * Returns an empty string both when no photo was ever saved and when a null photo was saved,
     * so callers cannot tell the two apart.
     */
    val getUserPhoto: String
        get() = preferences.getString(USER_PHOTO, "").toString()

    fun saveParamString(paramString: String) {
        preferences.edit().putString(USER_PARAM_STRING, paramString).apply()
    }

    val getParamString: String
        get() = preferences.getString(USER_PARAM_STRING, "").toString()

    /**
     * This checks only that the key exists. After saveFiveStarGave(false) it is true, while
     * getFiveStarGave stays false.
     */
    val hasGaveFiveStar: Boolean
        get() = preferences.contains(FIVE_STAR_GAVE)

    val getFiveStarGave: Boolean
        get() = preferences.getBoolean(FIVE_STAR_GAVE, false)

    fun saveFiveStarGave(boolean: Boolean) = preferences.edit().putBoolean(FIVE_STAR_GAVE, boolean).apply()

    val startTimes: Int
        get() = preferences.getInt(START_TIMES, 0)

    fun saveStartTimes(start: Int) = preferences.edit().putInt(START_TIMES, start).apply()

    fun saveCancelTimes(times: Int) = preferences.edit().putInt(FEED_BACK_CANCEL_TIMES, times).apply()

    /**
     * True once saveCancelTimes has been called with any count, including 0.
     */
    val containCancelTimes: Boolean
        get() = preferences.contains(FEED_BACK_CANCEL_TIMES)

    val getFeedBackNextDay: Long
        get() = preferences.getLong(FEED_BACK_NEXT_DAY, TimeUtils.currentTimeMillis().div(1000))

    fun saveFeedBackNextDay(times: Long) = preferences.edit().putLong(FEED_BACK_NEXT_DAY, times).apply()

    val adCountFirstDay: Long
        get() = preferences.getLong(AD_COUNT_FIRST_DAY, TimeUtils.currentTimeMillis().div(1000))

    fun saveAdCountFirstDay(times: Long) = preferences.edit().putLong(AD_COUNT_FIRST_DAY, times).apply()

    val hasAdCountFirstDay: Boolean
        get() = preferences.contains(AD_COUNT_FIRST_DAY)

    val canPlayAds: Boolean
        get() = preferences.getBoolean(CAN_PLAY_ADS, false)

    fun saveCanPlayAds(boolean: Boolean) = preferences.edit().putBoolean(CAN_PLAY_ADS, boolean).apply()

    /**
     * Separates a saved false from the false default of canPlayAds.
     */
    val hasCanPlayAds: Boolean
        get() = preferences.contains(CAN_PLAY_ADS)

    val getNextAdsTime: Long
        get() = preferences.getLong(NEXT_ADS_TIME, 0)

    fun saveNextAdsTime(times: Long) = preferences.edit().putLong(NEXT_ADS_TIME, times).apply()

    val isDebugMode: Boolean
        get() = preferences.getBoolean(DEBUG_NOTIFY_MODE, false)

    fun saveDebugMode(boolean: Boolean) = preferences.edit().putBoolean(DEBUG_NOTIFY_MODE, boolean).apply()

    val isNightTheme: Boolean
        get() = preferences.getBoolean(PREF_NIGHT_THEME, true)

    fun saveNightTheme(boolean: Boolean) = preferences.edit().putBoolean(PREF_NIGHT_THEME, boolean).apply()

    val isPIPOpen: Boolean
        get() = preferences.getBoolean(PREF_FLOATING_PLAYER, true)

    fun savePIPOpen(boolean: Boolean) = preferences.edit().putBoolean(PREF_FLOATING_PLAYER, boolean).apply()

    val getLastLoginType: String
        get() = preferences.getString(PREF_LAST_LOGIN_TYPE, "").toString()

    fun saveLastLoginType(lastLoginType: String) = preferences.edit().putString(PREF_LAST_LOGIN_TYPE, lastLoginType).apply()

    /**
     * Declared nullable, but the empty-string default means a missing key reads as "".
     */
    val searchHistory: String?
        get() = preferences.getString(SEARCH_HISTORY, "")

    fun saveSearchHistory(history: String) = preferences.edit().putString(SEARCH_HISTORY, history).apply()

    val getYoutubeSourceTag: String
        get() = preferences.getString(SOURCE_TAG_YOUTUBE, "720p").toString()

    fun saveYoutubeSourceTag(sourceTag: String) = preferences.edit().putString(SOURCE_TAG_YOUTUBE, sourceTag).apply()

    val getTwitchSourceTag: String
        get() = preferences.getString(SOURCE_TAG_TWITCH, "720p").toString()

    fun saveTwitchSourceTag(sourceTag: String) = preferences.edit().putString(SOURCE_TAG_TWITCH, sourceTag).apply()

    val getUserLanguage: String
        get() = preferencesLang.getString(LANGUAGE_USER, Locale.getDefault().language).toString()

    fun saveUserLanguage(userLanguage: String) = preferencesLang.edit().putString(LANGUAGE_USER, userLanguage).apply()

    /**
     * The caller supplies the fallback used when no channel language has been saved.
     */
    fun getChannelLanguage(default: String) = preferencesLang.getString(LANGUAGE_CHANNEL, default).toString()

    fun saveChannelLanguage(channelLanguage: String) = preferencesLang.edit().putString(LANGUAGE_CHANNEL, channelLanguage).apply()

    fun saveDayTopic(boolean: Boolean) = preferences.edit().putBoolean(TOPIC_DAY, boolean).apply()

    fun isDayTopic() = preferences.getBoolean(TOPIC_DAY, false)

    fun saveImportantTopic(boolean: Boolean) = preferences.edit().putBoolean(TOPIC_IMPORTANT, boolean).apply()

    fun isImportantTopic() = preferences.getBoolean(TOPIC_IMPORTANT, false)


    fun saveNightTopic(boolean: Boolean) = preferences.edit().putBoolean(TOPIC_NIGHT, boolean).apply()

    fun isNightTopic() = preferences.getBoolean(TOPIC_NIGHT, false)

    /**
     * This can only write true, and no method here removes the key. Once called, hasSubscribe and
     * isAndroidTopic both stay true.
     */
    fun saveAndroidTopic() = preferences.edit().putBoolean(TOPIC_ANDROID, true).apply()

    fun isAndroidTopic() = preferences.getBoolean(TOPIC_ANDROID, false)

    /**
     * Tests only that the Android topic key exists, which happens only through saveAndroidTopic.
     */
    val hasSubscribe: Boolean
        get() = preferences.contains(TOPIC_ANDROID)

    /**
     * A one-way flag: once saved, isTurnNewVersion stays true, because no setter here writes
     * false.
     */
    fun saveTurnNewVersion() = preferences.edit().putBoolean(TURN_NEW_VERSION, true).apply()

    fun isTurnNewVersion() = preferences.getBoolean(TURN_NEW_VERSION, false)

    fun saveAnnVersion(annVersion: Int) = preferences.edit().putInt(ANN_VERSION, annVersion).apply()

    /**
     * Returns 0 until saveAnnVersion is called, so any stored version above 0 compares as newer.
     */
    val getAnnVersion: Int
        get() = preferences.getInt(ANN_VERSION, 0)
}

/*
 * Builds a startup configuration bean once, on first access of the object. It fills the
 * announcement, forced-update, optional-update, maintenance and rating dialogs, leaves the marquee
 * null, and stamps today's date. The announcement body embeds HTML tags, so it needs markup-aware
 * rendering to display as intended.
 */
package com.valdanex.helper.model.data

import android.annotation.SuppressLint

import com.valdanex.App
import com.valdanex.helper.bean.InitInsideData

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Silences the lint check on SimpleDateFormat built without a Locale; the date is formatted with
 * the default locale and time zone.
 */
@SuppressLint("SimpleDateFormat")
object InitData {
    /**
     * Evaluated once per process, so the date reflects the day the object was first touched.
     * weakUpdate uses App.versionCode - 1 (versionCode 42 gives 41), while strongUpdate uses 0.
     */
    var data = com.valdanex.helper.bean.InitData(
        device = "android",
        announce = InitInsideData(
            "『星河影音公告』",
            "聽見大家敲碗的聲音啦～除了慢慢增加新聞台種類外，星河影音這次在設定頁面推出了兩大最新功能唷！" +
                    "<br><br>⭐️ <font color='#2C8EBA'>夜間模式</font>  " +
                    "開啟後可進入夜間護眼模式<br>" +
                    "⭐️ <font color='#2C8EBA'>通知設定</font>  " +
                    "設定接收喜愛直播的開台通知<br><br>" +
                    "由於開台通知功能剛開通～如果有遇到什麼問題或想要回饋什麼想法的話，歡迎使用回報與建議唷❤<br><br>" +
                    "希望這次的更新大家會喜歡！！",
            null,
            3,
            false,
            null,
            null
        ),
        marquee = null,
        strongUpdate = InitInsideData(
            "『偵測到新版本APP』",
            "您使用的版本過舊，請更新到最新版本。",
            "https://play.google.com/store/apps/details?id=com.valdanex",
            0,
            null,
            null,
            null
        ),
        weakUpdate = InitInsideData(
            "『有新版本推出囉』",
            "建議您更新到最新、最穩定的版本",
            "https://play.google.com/store/apps/details?id=com.valdanex",
            App.versionCode - 1,
            null,
            App.getVersionName(),
            null
        ),
        maintain = InitInsideData(
            "『伺服器維修公告』",
            "抱歉！我現在在維修，等我一下！也可以先到星河影音的網頁逛逛哦！",
            "https://webportal.example/",
            null,
            null,
            null,
            false
        ),
        rate = InitInsideData(
            "感謝您使用星河影音！",
            "請給我們一個評價，你的肯定是我努力的動力！",
            null,
            null,
            null,
            null,
            false
        ),
        date = SimpleDateFormat("yyyy-MM-dd").format(Date())
    )

}

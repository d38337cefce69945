/*
 * An Android screen that shows and changes two push-notification preferences: sound versus silent,
 * and a night mode that is off, quiet ("noSound") or suppressed ("noNotify"). onCreate binds the
 * views, wires click listeners and starts LoadUserSetting. That task reads the current values from
 * the server in the background, or from the "ACCOUNT" shared preferences when the query throws,
 * and applies them to the radio buttons and the switch. Only then are the check-change listeners
 * attached. From that point user changes go through onCheckedChanged or the switch listener, which
 * update the shared fields, save them to preferences and post the new mode to the server on a
 * separate thread.
 */
package com.valdanex.activity;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdanex.R;
import com.valdanex.util.GetServer;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Each pair of radio buttons (voice/silent and night voice/night silent) is kept exclusive in
 * code: checking one button clears its partner inside onCheckedChanged.
 */
public class NotificationSetting extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Toolbar toolbar;
    private TextView txtTitle;
    private ImageView closeButton;
    private RelativeLayout closeButtonLayout, relativeLayout;
    private AppCompatRadioButton rbtnNotificationVoice, rbtnNotificationSilent, rbtnNightSilent, rbtnNightVoice;
    private RelativeLayout nightSilentLayout, nightVoiceLayout;
    private RelativeLayout notificationSilentLayout, notificationVoiceLayout;
    /**
     * These overlays are made visible when night mode is off and invisible when it is on; a click
     * on either only shows the night-mode reminder toast.
     */
    private RelativeLayout nightSilentHiding, nightVoiceHiding;
    /**
     * The toast is created once and then reused, so repeated taps replace its text instead of
     * queueing new toasts.
     */
    private Toast toast;
    private GetServer getServer;
    /**
     * isVoice true means notifications play sound. isNight says whether night mode is enabled.
     * isNightPush true means night mode still notifies without sound ("noSound"), and false means
     * "noNotify". These defaults are replaced by LoadUserSetting, which writes the fields on its
     * background thread before onPostExecute reads them.
     */
    private Boolean isVoice = true, isNight = false, isNightPush = true;
    private SwitchCompat nightSwitch;
    private LinearLayout loadingLayout;
    private SharedPreferences sharedPreferences;
    private ImageView imgNightMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        closeButton = (ImageView) findViewById(R.id.closeButton);
        closeButtonLayout = (RelativeLayout) findViewById(R.id.closeButtonLayout);
        rbtnNotificationVoice = (AppCompatRadioButton) findViewById(R.id.rbtnNotificationVoice);
        rbtnNotificationSilent = (AppCompatRadioButton) findViewById(R.id.rbtnNotificationSilent);
        rbtnNightSilent = (AppCompatRadioButton) findViewById(R.id.rbtnNightSilent);
        rbtnNightVoice = (AppCompatRadioButton) findViewById(R.id.rbtnNightVoice);
        notificationVoiceLayout = (RelativeLayout) findViewById(R.id.notificationVoiceLayout);
        notificationSilentLayout = (RelativeLayout) findViewById(R.id.notificationSilentLayout);
        nightSilentLayout = (RelativeLayout) findViewById(R.id.nightSilentLayout);
        nightVoiceLayout = (RelativeLayout) findViewById(R.id.nightVoiceLayout);
        nightSwitch = (SwitchCompat) findViewById(R.id.nightSwitch);
        nightVoiceHiding = (RelativeLayout) findViewById(R.id.nightVoiceHiding);
        nightSilentHiding = (RelativeLayout) findViewById(R.id.nightSilentHiding);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        imgNightMode = (ImageView) findViewById(R.id.imgNightMode);
        txtTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/PermanentMarker.ttf"));
        // This preference file holds the keys isVoice, isNight and isNightPush, which serve as the
        // fallback when loading from the server fails.
        sharedPreferences = getSharedPreferences("ACCOUNT",MODE_PRIVATE);
        getServer = new GetServer(this);
        closeButton.setOnClickListener(this);
        closeButtonLayout.setOnClickListener(this);
        notificationVoiceLayout.setOnClickListener(this);
        notificationSilentLayout.setOnClickListener(this);
        nightSilentLayout.setOnClickListener(this);
        nightSilentHiding.setOnClickListener(this);
        nightVoiceLayout.setOnClickListener(this);
        nightVoiceHiding.setOnClickListener(this);
        // The URL is the Domain string followed by the apiNotifySetting path. No check-change
        // listener is attached yet, so restoring the state in onPostExecute does not save or send
        // anything.
        new LoadUserSetting().execute(getString(R.string.Domain)+getString(R.string.apiNotifySetting));
    }

    @Override
    public void onCheckedChanged(CompoundButton c, boolean isChecked) {
        if (isChecked){
            switch (c.getId()){
                case R.id.rbtnNotificationVoice:
                    rbtnNotificationSilent.setChecked(false);
                    isVoice=true;
                    // commit() writes synchronously on the UI thread, so the preference is saved
                    // before the request thread starts.
                    sharedPreferences.edit().putBoolean("isVoice",isVoice).commit();
                    // The request runs on its own thread. Any exception is caught and dropped, so
                    // the locally saved value stays as written whatever the server does.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                HashMap<String, String> param = new HashMap<>();
                                param.put("mode", "true");
                                getServer.jsonObjectQuery(getString(R.string.Domain)+getString(R.string.apiChannelNotify),param);
                            } catch (Exception e) {
                            }
                        }
                    }.start();
                    break;
                case R.id.rbtnNotificationSilent:
                    rbtnNotificationVoice.setChecked(false);
                    isVoice=false;
                    // 暫存至 sharedPreferences
                    sharedPreferences.edit().putBoolean("isVoice",isVoice).commit();
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                HashMap<String, String> param = new HashMap<>();
                                param.put("mode", "false");
                                getServer.jsonObjectQuery(getString(R.string.Domain)+getString(R.string.apiChannelNotify), param);
                            } catch (Exception e) {
                            }
                        }
                    }.start();
                    break;
                // "noSound" is the same value the loader maps back to isNight=true,
                // isNightPush=true.
                case R.id.rbtnNightVoice:
                    rbtnNightSilent.setChecked(false);
                    isNightPush = true;
                    sharedPreferences.edit().putBoolean("isNightPush",isNightPush).commit();
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                HashMap<String, String> param = new HashMap<>();
                                param.put("mode", "noSound");
                                getServer.jsonObjectQuery(getString(R.string.Domain)+getString(R.string.apiChannelNight), param);
                            } catch (Exception e) {
                            }
                        }
                    }.start();
                    break;
                // "noNotify" is the value the loader maps back to isNightPush=false.
                case R.id.rbtnNightSilent:
                    rbtnNightVoice.setChecked(false);
                    isNightPush = false;
                    sharedPreferences.edit().putBoolean("isNightPush",isNightPush).commit();
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                HashMap<String, String> param = new HashMap<>();
                                param.put("mode", "noNotify");
                                getServer.jsonObjectQuery(getString(R.string.Domain)+getString(R.string.apiChannelNight), param);
                            } catch (Exception e) {
                            }
                        }
                    }.start();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Row taps call setChecked(true) on their radio button. CompoundButton notifies listeners
        // only on a real change, so tapping the row of an already selected option sends nothing.
        switch (v.getId()){
            case R.id.closeButtonLayout:
            case R.id.closeButton:
                // 關閉Activity
                this.finish();
                // Called right after finish() so the closing uses the slide-out animation; the
                // back key uses the same pair.
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case R.id.notificationVoiceLayout:
                rbtnNotificationVoice.setChecked(true);
                break;
            case R.id.notificationSilentLayout:
                rbtnNotificationSilent.setChecked(true);
                break;
            case R.id.nightVoiceLayout:
                rbtnNightVoice.setChecked(true);
                break;
            case R.id.nightVoiceHiding:
            case R.id.nightSilentHiding:
                // The toast is built lazily on the first tap of an overlay.
                if (toast ==null){
                    toast = Toast.makeText(this,
                            getString(R.string.acs_notify_night_remind), Toast.LENGTH_SHORT);
                }else {
                    toast.setText(getString(R.string.acs_notify_night_remind));
                }
                toast.show();
                break;
            case R.id.nightSilentLayout:
                rbtnNightSilent.setChecked(true);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back Key 返回動作
            this.finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
        return false;
    }


    /**
     * Loads the saved notification settings without blocking the UI. onPreExecute swaps in the
     * loading view, doInBackground fills the activity fields, and onPostExecute pushes them into
     * the widgets and only then attaches the listeners.
     */
    private class LoadUserSetting extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // The spinner stays visible and the settings content hidden until onPostExecute
            // reverses both.
            loadingLayout.setVisibility(View.VISIBLE);
            relativeLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                HashMap<String, String> param = new HashMap<>();
                // The values are read from the "data" object. A failed query or a missing "data",
                // "soundNotify" or "nightNotify" key throws and goes to the catch block.
                JSONObject jsonObject = getServer.jsonObjectQuery(urls[0], param).getJSONObject("data");
                String soundNotify = jsonObject.getString("soundNotify");
                String nightNotify = jsonObject.getString("nightNotify");
                // 判斷有沒有聲音
                if (soundNotify.equals("true")) {
                    isVoice = true;
                }else {
                    isVoice = false;
                }
                // 判斷夜間模式
                if (nightNotify.equals("false")) {
                    isNight = false;
                    isNightPush = true;
                } else if (nightNotify.equals("noSound")) {
                    isNight = true;
                    isNightPush = true;
                } else if (nightNotify.equals("noNotify")) {
                    isNight = true;
                    isNightPush = false;
                }else {
                    isNight = false;
                    isNightPush = true;
                }
            } catch (Exception e) {
                // The fallback defaults match the field initializers, so a first run with no saved
                // keys shows sound on and night mode off.
                isVoice = sharedPreferences.getBoolean("isVoice",true);
                isNight = sharedPreferences.getBoolean("isNight",false);
                isNightPush = sharedPreferences.getBoolean("isNightPush",true);
            }
            // The result is unused; the state reaches onPostExecute through the fields.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // This runs on the main thread. These setChecked calls reach no listener yet, because
            // the listeners are attached further down.
            if (isVoice) {
                rbtnNotificationVoice.setChecked(true);
                rbtnNotificationSilent.setChecked(false);
            } else {
                rbtnNotificationVoice.setChecked(false);
                rbtnNotificationSilent.setChecked(true);
            }
            if (isNight) {
                Drawable drawable = imgNightMode.getDrawable();
                // SRC_ATOP tints the icon's opaque pixels with the activated colour to show that
                // night mode is on.
                drawable.setColorFilter(getResources().getColor(R.color.colorControlActivated), PorterDuff.Mode.SRC_ATOP);
                imgNightMode.setImageDrawable(drawable);
                nightSwitch.setChecked(true);
                // With night mode on, the overlays are hidden so the night rows respond to taps.
                nightVoiceHiding.setVisibility(View.INVISIBLE);
                nightSilentHiding.setVisibility(View.INVISIBLE);
                if (isNightPush) {
                    rbtnNightVoice.setChecked(true);
                    rbtnNightSilent.setChecked(false);
                } else {
                    rbtnNightVoice.setChecked(false);
                    rbtnNightSilent.setChecked(true);
                }
            } else {
                Drawable drawable = imgNightMode.getDrawable();
                // With night mode off, the icon is tinted with the normal thumb colour.
                drawable.setColorFilter(getResources().getColor(R.color.colorSwitchThumbNormal), PorterDuff.Mode.SRC_ATOP);
                imgNightMode.setImageDrawable(drawable);
                nightSwitch.setChecked(false);
            }
            // Listeners are attached only after the initial state is applied
            rbtnNotificationVoice.setOnCheckedChangeListener(NotificationSetting.this);
            rbtnNotificationSilent.setOnCheckedChangeListener(NotificationSetting.this);
            rbtnNightSilent.setOnCheckedChangeListener(NotificationSetting.this);
            rbtnNightVoice.setOnCheckedChangeListener(NotificationSetting.this);
            nightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked){
                        Drawable drawable = imgNightMode.getDrawable();
                        drawable.setColorFilter(getResources().getColor(R.color.colorControlActivated), PorterDuff.Mode.SRC_ATOP);
                        imgNightMode.setImageDrawable(drawable);
                        isNightPush = true;
                        // Unchecking both first makes the final setChecked(true) a real change
                        // even when night voice was already selected. That change runs
                        // onCheckedChanged for rbtnNightVoice, which stores isNightPush=true in
                        // preferences.
                        rbtnNightVoice.setChecked(false);
                        rbtnNightSilent.setChecked(false);
                        rbtnNightVoice.setChecked(true);
                        // Turning night mode on always starts in the "noSound" mode, matching
                        // isNightPush=true above.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    HashMap<String, String> param = new HashMap<>();
                                    param.put("mode", "noSound");
                                    getServer.jsonObjectQuery(getString(R.string.Domain)+getString(R.string.apiChannelNight), param);
                                } catch (Exception e) {
                                }
                            }
                        }.start();
                        nightVoiceHiding.setVisibility(View.INVISIBLE);
                        nightSilentHiding.setVisibility(View.INVISIBLE);
                    }else {
                        // These uncheck calls reach onCheckedChanged only with isChecked false, so
                        // they neither save nor send anything; the server is told "false" by the
                        // request below.
                        rbtnNightVoice.setChecked(false);
                        rbtnNightSilent.setChecked(false);
                        Drawable drawable = imgNightMode.getDrawable();
                        drawable.setColorFilter(getResources().getColor(R.color.colorSwitchThumbNormal), PorterDuff.Mode.SRC_ATOP);
                        imgNightMode.setImageDrawable(drawable);
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    HashMap<String, String> param = new HashMap<>();
                                    param.put("mode", "false");
                                    getServer.jsonObjectQuery(getString(R.string.Domain)+getString(R.string.apiChannelNight), param);
                                } catch (Exception e) {
                                }
                            }
                        }.start();
                        // The overlays come back so that taps on the disabled night rows show the
                        // reminder toast.
                        nightVoiceHiding.setVisibility(View.VISIBLE);
                        nightSilentHiding.setVisibility(View.VISIBLE);
                    }
                    // The switch listener is the only code here that writes the "isNight"
                    // preference key.
                    isNight =isChecked;
                    sharedPreferences.edit().putBoolean("isNight",isChecked).commit();
                }
            });

            // Revealed last, after the widgets reflect the loaded state and the listeners are in
            // place.
            loadingLayout.setVisibility(View.INVISIBLE);
            relativeLayout.setVisibility(View.VISIBLE);
        }
    }
}

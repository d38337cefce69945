/*
 * Wraps HTTP calls to the app's backend over HttpURLConnection. GET and POST calls return the
 * reply body as a string or as parsed JSON. The login calls keep the session cookie, the posted
 * form and some account fields in the ACCOUNT shared preferences. Every call checks connectivity
 * first; with none, it posts to noInternetHandler, whose dialog closes the app. While isLogin is
 * true, requests carry the stored cookie. A reply asking to log in makes the call replay the
 * stored login once through reLoginToServer and retry, or log out. Every URL passes through
 * backendUrl, which can send it to a configured backend.
 */
package com.valdanex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.valdanex.R;
import com.valdanex.helper.network.BackendInterceptor;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.HttpUrl;

/**
 * Must be built on a thread with a Looper: noInternetHandler uses the no-argument Handler
 * constructor, which binds to the current thread's Looper and throws without one.
 */
public class GetServer {

    /**
     * Used for resources, preferences, connectivity and the dialog; the dialog code casts it to
     * Activity, and if it is not one the cast throws and the dialog is quietly skipped.
     */
    private Context context;
    //shared by the calls, so each call that connects runs alone
    private HttpURLConnection mHttpURLConnection;
    /**
     * Stream of the current reply; each connecting call closes any leftover one before reusing the
     * field.
     */
    private InputStream inputStream;
    /**
     * Device facts sent with every POST and login form; versionName stays "0" if the package
     * lookup fails.
     */
    private String versionName = "0", os = "", cpu = "";
    /**
     * Sent as the source field of every POST and login form.
     */
    private String source = "online";
    /**
     * The no-internet dialog while it is open; a non-null value blocks a second dialog until its
     * button is pressed.
     */
    private AlertDialog alertDialog;
    //set while a call is made again after a re-login, so that call does not re-login once more
    private boolean reLoggedIn;

    /**
     * Fills the device fields once; any failure is swallowed and the defaults are kept. os is the
     * SDK level as text, so level 21 gives "21".
     */
    public GetServer(Context context) {
        this.context = context;
        PackageManager manager = context.getPackageManager();

        try {
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            versionName = String.valueOf(info.versionName);
            os = String.valueOf(Build.VERSION.SDK_INT);

            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                // Arrays.toString gives "[x, y]" with a space after each comma, while the older
                // branch below gives "[x,y]" with none.
                cpu = Arrays.toString(Build.SUPPORTED_ABIS);
            }else{
                cpu = "[" + Build.CPU_ABI + "," + Build.CPU_ABI2+"]";
            }

        } catch (Exception e) {
        }
    }

    //read the whole response body as a single string
    public String readIt(InputStream stream) {
        BufferedReader reader = null;
        StringBuffer buffer = null;
        try {
            // readLine drops line breaks, so a body with the lines "a" and "b" comes back as "ab";
            // bytes are decoded as UTF-8.
            reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            buffer = new StringBuffer("");
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
        } catch (Exception e) {
            // Any read failure gives an empty string, which the JSON helpers then fail to parse
            // and turn into null.
            return "";
        } finally {
            try {
                reader.close();
            } catch (Exception ignored) {
            }
        }
        return TextUtils.isEmpty(buffer.toString()) ? "" : buffer.toString();
    }

    //get JSONObject from get method
    public JSONObject jsonObjectQuery(String getUrl) {
        // Null when there is no connection, when stringQuery returns an empty string, or when the
        // text is not a JSON object.
        JSONObject jsonData = null;
        if (haveInternet()) {
            try {
                jsonData = new JSONObject(stringQuery(getUrl));
            } catch (JSONException ignored) {
            }
        } else {
            // The dialog is posted rather than shown here, so it runs on the handler's own thread
            // even when this call runs elsewhere.
            noInternetHandler.sendMessage(new Message());
        }
        return jsonData;
    }

    //get JSONArray from get method
    public JSONArray jsonArrayQuery(String getUrl) {
        // Same as the object form, but null unless the reply parses as a JSON array.
        JSONArray jsonData = null;
        if (haveInternet()) {
            try {
                jsonData = new JSONArray(stringQuery(getUrl));
            } catch (JSONException ignored) {
            }
        } else {
            noInternetHandler.sendMessage(new Message());
        }
        return jsonData;
    }

    //get String from get method
    public synchronized String stringQuery(String getUrl) {

        String content = "";
        if (haveInternet()) {
            try {

                // Frees what an earlier call on this instance left behind before the shared fields
                // are reused.
                if (inputStream != null) {
                    inputStream.close();
                }
                if (mHttpURLConnection != null) {
                    mHttpURLConnection.disconnect();
                }
                URL url = backendUrl(getUrl);
                mHttpURLConnection = (HttpURLConnection) url.openConnection();
                // Waits at most 10 s for data and 15 s to connect; a timeout throws, and the call
                // returns an empty string.
                mHttpURLConnection.setReadTimeout(10000);
                mHttpURLConnection.setConnectTimeout(15000);
                mHttpURLConnection.setRequestMethod("GET");
                // The stored value, such as "ValdaNexSESSID=abc", is sent as a cookie header only
                // while logged in.
                if (isLogin()) {
                    mHttpURLConnection.setRequestProperty("cookie", getSessionId());
                }
                // 0 asks for the default chunk size.
                mHttpURLConnection.setChunkedStreamingMode(0);
                mHttpURLConnection.setDoInput(true);
                mHttpURLConnection.connect();
                inputStream = mHttpURLConnection.getInputStream();
                content = readIt(inputStream);
                if (inputStream != null) {
                    inputStream.close();
                }
                // A logged-in reply holding this text means the server no longer knows the
                // session. The first time, reLoginToServer replays the stored form; if that works,
                // the flag is set and the call runs once more. A second such reply, or a failed
                // re-login, logs out and returns an empty string.
                if (isLogin() && content.contains("You need login first")) {
                    if (!reLoggedIn && reLoginToServer()) {
                        reLoggedIn = true;
                        // Java monitors are reentrant, so this nested call already holds the lock;
                        // its finally clears reLoggedIn before this call's finally does.
                        return stringQuery(getUrl);
                    } else {
                        logOut();
                        return "";
                    }
                } else {
                    return content;
                }
            } catch (Exception e) {
                // Any failure gives an empty string, including HTTP error statuses, for which
                // getInputStream throws.
                return "";
            } finally {
                // Clearing the flag here limits the retry to one per top-level call, while the
                // next call can still re-login.
                reLoggedIn = false;
                if (mHttpURLConnection != null) {
                    mHttpURLConnection.disconnect();
                }
            }
        } else {
            noInternetHandler.sendMessage(new Message());
            return "";
        }
    }

    //get JSONObject from post method
    public JSONObject jsonObjectQuery(String getUrl, HashMap<String, String> param) {
        JSONObject jsonData = null;
        if (haveInternet()) {
            try {
                jsonData = new JSONObject(stringQuery(getUrl, param));
            } catch (JSONException ignored) {
            }
        } else {
            noInternetHandler.sendMessage(new Message());
        }
        return jsonData;
    }

    //get JSONArray from post method
    public JSONArray jsonArrayQuery(String getUrl, HashMap<String, String> param) {
        JSONArray jsonData = null;
        if (haveInternet()) {
            try {
                jsonData = new JSONArray(stringQuery(getUrl, param));
            } catch (JSONException ignored) {
            }
        } else {
            noInternetHandler.sendMessage(new Message());
        }
        return jsonData;
    }

    //get string from post method
    public synchronized String stringQuery(String getUrl, HashMap<String, String> param) {

        String content = "";
        if (haveInternet()) {
            try {

                if (inputStream != null) {
                    inputStream.close();
                }
                if (mHttpURLConnection != null) {
                    mHttpURLConnection.disconnect();
                }
                String paramString = "";

                // Puts the API key, device facts and source into the caller's map, replacing any
                // keys of the same name; the map keeps these entries after the call returns.
                param.put("key", context.getString(R.string.apiKey));
                param.put("device", context.getString(R.string.device));
                param.put("version", versionName);
                param.put("os", os);
                param.put("source", source);
                param.put("cpu", cpu);

                // Builds a form body in which each pair starts with "&", so {a="1 2"} gives
                // "&a=1+2". Values are URL-encoded and keys are not. Pair order follows HashMap
                // iteration.
                Iterator<HashMap.Entry<String, String>> mapIterator = param.entrySet().iterator();
                while (mapIterator.hasNext()) {
                    HashMap.Entry<String, String> keyValuePair = mapIterator.next();
                    paramString += "&" + keyValuePair.getKey() + "="
                            + URLEncoder.encode(String.valueOf(keyValuePair.getValue()), "UTF-8");
                }
                URL url = backendUrl(getUrl);
                mHttpURLConnection = (HttpURLConnection) url.openConnection();
                mHttpURLConnection.setReadTimeout(10000);
                mHttpURLConnection.setConnectTimeout(15000);
                mHttpURLConnection.setRequestMethod("POST");
                if (isLogin()) {
                    mHttpURLConnection.setRequestProperty("cookie", getSessionId());
                }
                mHttpURLConnection.setChunkedStreamingMode(0);
                mHttpURLConnection.setDoOutput(true);
                mHttpURLConnection.setDoInput(true);
                mHttpURLConnection.setUseCaches(false);
                OutputStream output = mHttpURLConnection.getOutputStream();
                output.write(paramString.getBytes());
                output.flush();
                output.close();
                // getOutputStream has already opened the connection and sent the body, so connect
                // adds nothing here.
                mHttpURLConnection.connect();
                inputStream = mHttpURLConnection.getInputStream();
                content = readIt(inputStream);
                if (inputStream != null) {
                    inputStream.close();
                }
                if (isLogin() && content.contains("You need login first")) {
                    if (!reLoggedIn && reLoginToServer()) {
                        reLoggedIn = true;
                        // Retries with the same map, which already holds the added fields; the
                        // puts only write them again.
                        return stringQuery(getUrl, param);
                    } else {
                        logOut();
                        return "";
                    }
                } else {
                    return content;
                }
            } catch (Exception e) {
                return "";
            } finally {
                reLoggedIn = false;
                if (mHttpURLConnection != null) {
                    mHttpURLConnection.disconnect();
                }
            }
        } else {
            noInternetHandler.sendMessage(new Message());
            return "";
        }
    }

    //login to sever
    public synchronized Boolean loginToServer(HashMap<String, String> param) {

        if (haveInternet()) {
            try {

                if (inputStream != null) {
                    inputStream.close();
                }
                if (mHttpURLConnection != null) {
                    mHttpURLConnection.disconnect();
                }

                String paramString = "";
                // Adds the same fields as the POST query; the finished body is later saved as
                // paramString, so reLoginToServer can post it again without the caller's map.
                param.put("key", context.getString(R.string.apiKey));
                param.put("device", context.getString(R.string.device));
                param.put("version", versionName);
                param.put("cpu", cpu);
                param.put("source", source);
                param.put("os", os);

                Iterator<HashMap.Entry<String, String>> mapIterator = param.entrySet().iterator();
                while (mapIterator.hasNext()) {
                    HashMap.Entry<String, String> keyValuePair = mapIterator.next();
                    paramString += "&" + keyValuePair.getKey() + "="
                            + URLEncoder.encode(String.valueOf(keyValuePair.getValue()), "UTF-8");
                }
                // Always posts to the auth domain plus the login path from resources, routed
                // through backendUrl.
                URL url = backendUrl(context.getString(R.string.Domain_auth) + context.getString(R.string.apiLogin));
                mHttpURLConnection = (HttpURLConnection) url.openConnection();
                mHttpURLConnection.setReadTimeout(10000);
                mHttpURLConnection.setConnectTimeout(15000);
                mHttpURLConnection.setRequestMethod("POST");
                mHttpURLConnection.setChunkedStreamingMode(0);
                mHttpURLConnection.setDoOutput(true);
                mHttpURLConnection.setDoInput(true);
                mHttpURLConnection.setUseCaches(false);
                OutputStream output = mHttpURLConnection.getOutputStream();
                output.write(paramString.getBytes());
                output.flush();
                output.close();
                mHttpURLConnection.connect();
                String cookieval = mHttpURLConnection.getHeaderField("set-cookie");
                String sessionId = "";
                if (cookieval != null) {
                    // Keeps only the name=value part, so a header "ValdaNexSESSID=abc; path=/"
                    // gives "ValdaNexSESSID=abc".
                    sessionId = cookieval.split(";", 2)[0];
                }
                inputStream = mHttpURLConnection.getInputStream();
                String content = readIt(inputStream);
                if (inputStream != null) {
                    inputStream.close();
                }
                JSONObject repoObject = new JSONObject(content);
                // Success needs isDone to read as "true" and a data object holding type and nick;
                // a missing field throws, and the call returns false.
                if (repoObject.getString("isDone").equals("true")) {
                    SharedPreferences settings = context.getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE);
                    // The cookie is stored only when it names the ValdaNexSESSID session;
                    // otherwise the earlier sessionId is kept.
                    if (!TextUtils.isEmpty(sessionId) && sessionId.contains("ValdaNexSESSID")) {
                        settings.edit().putString("sessionId", sessionId).commit();
                    }
                    settings.edit().putString("paramString", paramString).commit();
                    // If data lacks type or nick, this throws after sessionId and paramString are
                    // committed, and isLogin is left as it was.
                    settings.edit().putString("type", repoObject.getJSONObject("data").getString("type")).commit();
                    settings.edit().putString("nickName", repoObject.getJSONObject("data").getString("nick")).commit();
                    // isLogin is written last, so it turns true only after every account field is
                    // stored.
                    settings.edit().putBoolean("isLogin", true).commit();
                    return true;
                } else
                    return false;
            } catch (Exception e) {
                return false;
            } finally {
                if (mHttpURLConnection != null) {
                    mHttpURLConnection.disconnect();
                }
            }
        } else {
            noInternetHandler.sendMessage(new Message());
            return false;
        }
    }


    //re-login to sever with the stored login parameters
    public synchronized Boolean reLoginToServer() {

        if (haveInternet()) {
            try {

                if (inputStream != null) {
                    inputStream.close();
                }
                if (mHttpURLConnection != null) {
                    mHttpURLConnection.disconnect();
                }

                SharedPreferences settings = context.getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE);
                // The body saved by the last successful login, still carrying that login's key,
                // device, version, os, source and cpu; after logOut it is empty, and the server's
                // reply decides the outcome.
                String paramString = settings.getString("paramString", "");
                URL url = backendUrl(context.getString(R.string.Domain_auth) + context.getString(R.string.apiLogin));
                mHttpURLConnection = (HttpURLConnection) url.openConnection();
                mHttpURLConnection.setReadTimeout(10000);
                mHttpURLConnection.setConnectTimeout(15000);
                mHttpURLConnection.setRequestMethod("POST");
                mHttpURLConnection.setDoOutput(true);
                CookieManager cookieManager = new CookieManager();
                // Installs a new CookieManager as the process-wide default for HttpURLConnection,
                // so later connections in the process keep and send cookies through it.
                CookieHandler.setDefault(cookieManager);
                mHttpURLConnection.setChunkedStreamingMode(0);
                mHttpURLConnection.setDoInput(true);
                mHttpURLConnection.setUseCaches(false);
                OutputStream output = mHttpURLConnection.getOutputStream();
                output.write(paramString.getBytes());
                output.flush();
                output.close();
                mHttpURLConnection.connect();
                String cookieval = mHttpURLConnection.getHeaderField("set-cookie");
                String sessionId = "";
                if (cookieval != null) {
                    sessionId = cookieval.split(";", 2)[0];
                }
                inputStream = mHttpURLConnection.getInputStream();
                String content = readIt(inputStream);
                if (inputStream != null) {
                    inputStream.close();
                }
                JSONObject repoObject = new JSONObject(content);
                if (repoObject.getString("isDone").equals("true")) {
                    // Stores the same account fields as loginToServer, and writes the replayed
                    // body back unchanged.
                    SharedPreferences settings1 = context.getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE);
                    if (!TextUtils.isEmpty(sessionId) && sessionId.contains("ValdaNexSESSID")) {
                        settings1.edit().putString("sessionId", sessionId).commit();
                    }
                    settings1.edit().putString("paramString", paramString).commit();
                    settings1.edit().putString("type", repoObject.getJSONObject("data").getString("type")).commit();
                    settings1.edit().putString("nickName", repoObject.getJSONObject("data").getString("nick")).commit();
                    settings1.edit().putBoolean("isLogin", true).commit();
                    return true;
                } else
                    return false;

            } catch (Exception e) {
                return false;
            } finally {
                if (mHttpURLConnection != null) {
                    mHttpURLConnection.disconnect();
                }
            }
        } else {
            noInternetHandler.sendMessage(new Message());
            return false;
        }
    }

    //the backend setting, when set, takes the place of the host the URL names
    private URL backendUrl(String getUrl) throws MalformedURLException {
        // A malformed getUrl throws before the backend is read. With a backend set, its trailing
        // "/" characters are removed and the original path and query, such as "/api/list?x=1", are
        // appended. The original scheme, host, port and fragment are dropped.
        URL url = new URL(getUrl);
        HttpUrl backend = BackendInterceptor.Companion.backendUrl();
        return backend == null ? url : new URL(backend.toString().replaceAll("/+$", "") + url.getFile());
    }

    //check if user is login
    public Boolean isLogin() {

        // False until a login succeeds, and false again after logOut.
        SharedPreferences settings = context.getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE);
        return settings.getBoolean("isLogin", false);
    }

    //get session id from SharedPreferences
    public String getSessionId() {

        // The name=value cookie kept from the last login, or an empty string.
        SharedPreferences settings = context.getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE);
        return settings.getString("sessionId", "");
    }

    //clear the stored account state
    public void logOut() {

        // Writes empty values instead of removing keys, with one commit per key; isLogin is
        // cleared first, so the query methods stop sending the cookie at once. The photo and cover
        // entries are also cleared.
        SharedPreferences settings = context.getSharedPreferences("ACCOUNT", Context.MODE_PRIVATE);
        settings.edit().putBoolean("isLogin", false).commit();
        settings.edit().putString("sessionId", "").commit();
        settings.edit().putString("paramString", "").commit();
        settings.edit().putString("type", "").commit();
        settings.edit().putString("nickName", "").commit();
        settings.edit().putString("photo", "").commit();
        settings.edit().putString("cover", "").commit();

    }

    //shows a dialog that closes the app when there is no internet
    public Handler noInternetHandler = new Handler() {
        // Runs on the Looper thread the handler was bound to when this object was built.
        public void handleMessage(Message msg) {

            try {
                // Skipped while the activity is finishing; a context that is not an Activity
                // throws here, and the catch drops the message.
                if (!((Activity) context).isFinishing()) {
                    // Only one dialog at a time; messages that arrive while it is open do nothing.
                    if (alertDialog == null) {
                        // Not cancelable, so the back key and outside taps leave it open; only the
                        // button closes it.
                        alertDialog = new AlertDialog.Builder(context).setTitle(context.getString(R.string.no_internet_title)).setCancelable(false).setMessage(context.getString(R.string.no_internet_message))
                                .setPositiveButton(context.getString(R.string.no_internet_ok),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
                                                dialog.cancel();
                                                // Cleared before finishAffinity, which finishes this
                                                // activity and the ones below it in the task that
                                                // share its affinity.
                                                alertDialog = null;
                                                ((Activity) context).finishAffinity();

                                            }
                                        }).create();
                        alertDialog.show();
                    }
                }
            } catch (Exception e) {
            }
            super.handleMessage(msg);
        }
    };

    //do we have internet connection?
    public boolean haveInternet() {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the result is null, so having no link at all returns false.
        if (info == null || !info.isConnected()) {
            return false;
        }
        if (info.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }

}

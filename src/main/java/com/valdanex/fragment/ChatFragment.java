/*
 * Shows one platform's chat page inside a web view, using the "url" and "type" strings passed in
 * the fragment arguments. onCreate reads those strings. On devices below Android 5.0 with type
 * "twitch", it also sets global XWalkPreferences. onCreateView then either inflates an XWalkView
 * layout, which loads the url inside a full-screen iframe page, or a WebView layout, and installs
 * per-type clients. These clients redirect or cancel navigation, show a loading panel while the
 * start url reloads, and show a floating button that returns to the start url. A background thread
 * and the handler hide the loading panel ten seconds after a page finishes. onDestroy calls
 * release, which posts the teardown of the web views to the handler.
 */
package com.valdanex.fragment;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valdanex.R;

import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class ChatFragment extends Fragment {

    /**
     * Set from getActivity() in onCreate and used as the Context for the popup WebView and its
     * toast, so it is null until onCreate has run.
     */
    public FragmentActivity fragmentActivity;

    /**
     * 自訂變數
     */
    private String url = "", type = "";

    /**
     * View
     */
    private View view;
    private XWalkView xWalkView,xWalkViewChild;
    /**
     * onCreateView sets either webView or xWalkView, depending on API level and type, and the
     * other stays null. webViewChild holds the popup built by onCreateWindow and is nulled once
     * destroyed.
     */
    private WebView webView,webViewChild;
    /**
     * Present only in the WebView layout; it is shown while the start url reloads and hidden by
     * onPageFinished or by the timeout handler.
     */
    private LinearLayout loadingLayout;
    private RelativeLayout relativeLayout;
    private FloatingActionButton floatingActionButton;

    /**
     * counter counts finished page loads for type "twitch". counterChild counts onCloseWindow
     * calls on the current popup. webViewScale is the WebView scale truncated to an int and later
     * multiplied into setInitialScale percentages.
     */
    private int counter = 0,counterChild = 0, webViewScale = 0;

    private Thread thread;

    /**
     * Ensures at most one timeout thread is pending: onPageFinished sets it before starting a
     * thread, and handleMessage clears it.
     */
    private Boolean isThread = false;

    /**
     * Runs on a worker thread so the ten-second sleep does not block the UI, then hands an empty
     * message to the handler, which touches the views.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(10000);
                handler.sendMessage(new Message());
            } catch (Exception e) {

            }
        }
    };

    /**
     * Built without a Looper argument, so it delivers to the thread that creates the fragment,
     * where the views can be changed. The try swallows failures such as webView having already
     * been nulled by release().
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try{
                webView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.INVISIBLE);
                isThread = false;
            }catch (Exception e){

            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments() must be non-null and contain a non-null "type"; otherwise type.equals
        // below throws.
        super.onCreate(savedInstanceState);

        // 設定 activity
        fragmentActivity = getActivity();

        // 取得網址
        url = getArguments().getString("url");

        // 取得類型
        type = getArguments().getString("type");

        // 5.0 以下且平台是 twitch 改用特別設定
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && type.equals("twitch")) {
            // These preferences are set here, before onCreateView inflates the layout that holds
            // the XWalkView, and the same API and type test selects that layout.
            try {
                XWalkPreferences.setValue(XWalkPreferences.ENABLE_JAVASCRIPT, true);
                XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING, true);
                XWalkPreferences.setValue(XWalkPreferences.ANIMATABLE_XWALK_VIEW, true);
                XWalkPreferences.setValue(XWalkPreferences.SUPPORT_MULTIPLE_WINDOWS, false);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept across calls, so a second onCreateView reuses the same views,
        // but the code below still re-installs the clients and reloads the start url.
        if (view == null) {

            // 5.0 判定 需要使用的頁面排版
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && type.equals("twitch")) {
                view = inflater.inflate(R.layout.fragment_chat2, container, false);
                xWalkView = (XWalkView) view.findViewById(R.id.xWalkView);
            } else {
                view = inflater.inflate(R.layout.fragment_chat1, container, false);
                loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
                webView = (WebView) view.findViewById(R.id.webView);
            }
            // 設定其他共用的 View
            relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
            floatingActionButton = (FloatingActionButton) view.findViewById(R.id.floatingActionButton);
            floatingActionButton.setAlpha(0.5f);
        }

        // 從舊的父容器移除
        ViewGroup vg = (ViewGroup) view.getParent();
        // A View can have only one parent, and returning one still attached to an old container
        // would make the new container's addView throw IllegalStateException.
        if (vg != null) {
            vg.removeView(view);
        }

        // webView 進階設定
        if (webView != null) {

            // 取得 缩放比例
            webViewScale = (int)webView.getScale();

            // 關閉長按事件
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the WebView's default long-press
                    // handling, such as text selection, does not start.
                    return true;
                }
            });

            // 動態設定 啟用 java 腳本
            webView.getSettings().setJavaScriptEnabled(true);

            // 要求焦點
            webView.requestFocus();

            // 設定 WebChromeClient
            webView.setWebChromeClient(new WebChromeClient(){

                // Called when a page opens a new window, which the settings enable only for type
                // "twitch". A child WebView is laid over the content below the toolbar, and it is
                // passed back through the WebViewTransport in resultMsg. Sending that message is
                // how WebView attaches the new window, and returning true reports that a window
                // was created.
                @Override
                public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {

                    // 重設次數
                    counterChild = 0;

                    webViewChild = new WebView(fragmentActivity);
                    webViewChild.getSettings().setJavaScriptEnabled(true);
                    webViewChild.setWebViewClient(new WebViewClient());
                    webViewChild.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public void onCloseWindow(WebView window) {
                            super.onCloseWindow(window);

                            // The first close call only raises counterChild from 0 to 1. From the
                            // second call on, the popup is removed, a toast is shown and the child
                            // is cleared and destroyed.
                            if (counterChild > 0) {
                                relativeLayout.removeView(webViewChild);
                                Toast.makeText(fragmentActivity, fragmentActivity.getResources().getString(R.string.fc_loging_message), Toast.LENGTH_LONG).show();

                                // Guards against a second close after the child has already been
                                // destroyed and nulled.
                                if (webViewChild != null) {
                                    // 清除並銷毀子頁面
                                    webViewChild.clearHistory();
                                    webViewChild.clearCache(true);
                                    webViewChild.destroy();
                                    webViewChild = null;
                                }
                            }

                            counterChild ++;
                        }
                    });
                    webViewChild.setWebViewClient(new WebViewClient(){

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {

                            boolean bool = false;

                            // Only a URL containing all three words "facebook", "dialog" and
                            // "oauth" stays in the popup. Any other URL takes the popup out of the
                            // layout and is offered to an external app through ACTION_VIEW. The
                            // try ignores the case where no app can handle it.
                            if (url.contains("facebook") && url.contains("dialog") && url.contains("oauth")) {
                                bool = super.shouldOverrideUrlLoading(view,url);
                            }else{
                                relativeLayout.removeView(view);
                                try {
                                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                                    startActivity(intent);
                                }catch (Exception e){

                                }
                            }

                            return bool;

                        }

                    });
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    // Placing the popup below R.id.toolbar leaves the toolbar visible above it.
                    params.addRule(RelativeLayout.BELOW,R.id.toolbar);
                    webViewChild.setLayoutParams(params);
                    relativeLayout.addView(webViewChild);
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(webViewChild);
                    // The popup must be attached to relativeLayout and set on the transport before
                    // the message is sent back to the WebView.
                    resultMsg.sendToTarget();
                    return true;
                }
            });

            // 設定 WebViewClient
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    boolean bool = false;

                    if(!url.toUpperCase().equals(ChatFragment.this.url.toUpperCase())){
                        floatingActionButton.setVisibility(View.VISIBLE);
                    }else{
                        floatingActionButton.setVisibility(View.INVISIBLE);
                    }

                    // 判斷 type 是否為　livehouse
                    if (type.equals("livehouse")) {

                        // For livehouse, login and sign-up pages load in place. Non-livehouse
                        // links go to an external app and are cancelled here. Any other livehouse
                        // page is cancelled by returning true, and the start url is reloaded behind
                        // the loading screen.
                        if (url.contains("facebook") || url.contains("baha") || url.contains("gamer") || url.contains("sign_in") || url.contains("sign_up")) {
                            bool = super.shouldOverrideUrlLoading(view, url);
                        }else if(!url.contains("livehouse")){
                            bool = true;
                            try {
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                                startActivity(intent);
                            }catch (Exception e){

                            }
                        }else if (!url.toUpperCase().equals(ChatFragment.this.url.toUpperCase())) {
                            bool = true;
                            webView.setVisibility(View.INVISIBLE);
                            loadingLayout.setVisibility(View.VISIBLE);
                            webView.loadUrl(ChatFragment.this.url);
                        }else{
                            bool = super.shouldOverrideUrlLoading(view, url);
                        }
                    }else if(type.equals("ustream")){
                        // For ustream, only this post-login return URL sends the view back to the
                        // start url at full scale. Other login pages load at half scale, and every
                        // non-login link is cancelled and replaced by a reload of the start url.
                        if(url.contains("login")){
                            if(url.contains("loginsignupexperience&r=0#_=_")){
                                // With webViewScale 1, this restores 100 percent scale before the
                                // start url reloads behind the loading panel.
                                webView.setInitialScale(webViewScale*100);
                                webView.setVisibility(View.INVISIBLE);
                                loadingLayout.setVisibility(View.VISIBLE);
                                webView.loadUrl(ChatFragment.this.url);
                            }else{
                                // Login pages other than the return URL load at half the original
                                // scale, for example 50 percent when webViewScale is 1.
                                webView.setInitialScale(webViewScale*50);
                                bool = super.shouldOverrideUrlLoading(view, url);
                            }
                        }else{
                            bool = true;
                            webView.setInitialScale(webViewScale*100);
                            webView.setVisibility(View.INVISIBLE);
                            loadingLayout.setVisibility(View.VISIBLE);
                            webView.loadUrl(ChatFragment.this.url);
                        }
                    }else{
                        // For any other type, super.shouldOverrideUrlLoading decides, so the
                        // WebView loads every link itself.
                        bool = super.shouldOverrideUrlLoading(view, url);
                    }

                    return bool;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // 判斷網址是否為初始網址
                    if(!url.toUpperCase().equals(ChatFragment.this.url.toUpperCase())){
                        floatingActionButton.setVisibility(View.VISIBLE);
                    }else{
                        floatingActionButton.setVisibility(View.INVISIBLE);
                    }

                    // 判斷 type 是否為 twitch
                    if (type.equals("twitch")) {

                        // For type "twitch", the loading panel is hidden only on every third
                        // finished load. The counter goes 1, 2, 3, is then reset to 0, and the
                        // panel is hidden.
                        counter++;

                        if (counter == 3) {
                            counter = 0;
                            webView.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        webView.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.INVISIBLE);
                    }

                    // 如果loading過久 關閉 loading 狀態
                    if (!isThread) {
                        // The timeout thread hides the loading panel ten seconds later even if
                        // "twitch" never reaches a third finished load. A thread is started only
                        // when none is pending.
                        isThread = true;
                        thread = new Thread(runnable);
                        thread.start();
                    }


                }
            });

            // Multiple windows and automatic window opening let pages call window.open, which
            // routes through onCreateWindow above. DOM storage gives pages local storage.
            if (type.equals("twitch")) {
                webView.getSettings().setSupportMultipleWindows(true);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                webView.getSettings().setDomStorageEnabled(true);
            }

            if(type.equals("livehouse")){
                // Replaces the WebView's default user agent for these two types. The XWalkView
                // path sets the same strings.
                webView.getSettings().setUserAgentString("Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0");
            }
            if(type.equals("youtube")){
                webView.getSettings().setUserAgentString("Mozilla/5.0 (X11; Linux x86_64; rv:10.0) Gecko/20150101 Firefox/47.0 (Chrome)");
            }

            // The clients are installed before this first load, so its onPageFinished already
            // updates the button and the loading panel.
            webView.loadUrl(url);
        }

        // xWalkView 進階設定
        if (xWalkView != null) {
            // 設定 5.0 以下對應的 user agent
            if(type.equals("livehouse")){

                xWalkView.setUserAgentString("Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0");
            }
            if(type.equals("youtube")){
                xWalkView.setUserAgentString("Mozilla/5.0 (X11; Linux x86_64; rv:10.0) Gecko/20150101 Firefox/47.0 (Chrome)");
            }

            // 關閉長按事件
            xWalkView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            xWalkView.setUIClient(new XWalkUIClient(xWalkView));
            // shouldOverrideUrlLoading hides the XWalkView and shows relativeLayout while a page
            // navigates, and onLoadFinished reverses that, so relativeLayout serves as the overlay
            // during loads.
            xWalkView.setResourceClient(new XWalkResourceClient(xWalkView) {
                @Override
                public void onLoadFinished(XWalkView xWalkView, String url) {

                    super.onLoadFinished(xWalkView, url);

                    // An OAuth dialog URL finishing in the main view reloads the iframe wrapper
                    // with the start url instead, and the toast explains this to the user.
                    if (url.contains("facebook") && url.contains("dialog") && url.contains("oauth")) {
                        // 顯示 Toast 訊息並導回初始網址
                        ChatFragment.this.xWalkView.load(null, "<!doctype html><html lang=\"zh\"><head><meta charset=\"UTF-8\"><title>Document</title>"+
                                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=0.8, maximum-scale=0.8, user-scalable=no\">"+
                                "</head>"+
                                "<body><iframe style=\"margin:0; padding:0; display: block; position: absolute; top:0; right:0; bottom:0; left:0; width:100%; height:100%; \" src=\""+ ChatFragment.this.url +"\"  frameborder=\"0\"></iframe></body>"+
                                "</html>");
                        Toast.makeText(getActivity(), getString(R.string.fc_error_facebook_bind), Toast.LENGTH_LONG).show();
                    } else {
                        ChatFragment.this.xWalkView.setVisibility(View.VISIBLE);
                        relativeLayout.setVisibility(View.INVISIBLE);
                    }
                }
                @Override
                public boolean shouldOverrideUrlLoading(XWalkView xWalkView, String s) {
                    ChatFragment.this.xWalkView.setVisibility(View.INVISIBLE);
                    relativeLayout.setVisibility(View.VISIBLE);

                    return super.shouldOverrideUrlLoading(xWalkView, s);
                }

                @Override
                public void onReceivedSslError(XWalkView view, ValueCallback<Boolean> callback, SslError error) {
                    // 憑證錯誤時取消載入
                    callback.onReceiveValue(false);
                }
            });
            // The url is not loaded directly. It is embedded as the src of a full-screen iframe in
            // a page whose viewport fixes the scale at 0.8 and disables zoom.
            xWalkView.getSettings().setDomStorageEnabled(true);
            xWalkView.load(null, "<!doctype html><html lang=\"zh\"><head><meta charset=\"UTF-8\"><title>Document</title>"+
                    "<meta name=\"viewport\" content=\"width=device-width, initial-scale=0.8, maximum-scale=0.8, user-scalable=no\">"+
                    "</head>"+
                    "<body><iframe style=\"margin:0; padding:0; display: block; position: absolute; top:0; right:0; bottom:0; left:0; width:100%; height:100%; \" src=\""+ url +"\"  frameborder=\"0\"></iframe></body>"+
                    "</html>");
        }

        // 設定 Floating 點擊事件
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button hides itself because the start url, where it stays hidden, is about
                // to reload.
                v.setVisibility(View.INVISIBLE);

                if (webView != null) {
                    // Restores full scale and resets the "twitch" load counter, so three new
                    // finished loads are needed before onPageFinished hides the loading panel.
                    webView.setInitialScale(webViewScale*100);
                    webView.setVisibility(View.INVISIBLE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    counter = 0;
                    webView.loadUrl(url);
                }

                if (xWalkView != null) {
                    // On the XWalkView path, going back means reloading the same iframe wrapper
                    // that onCreateView loads.
                    xWalkView.load(null, "<!doctype html><html lang=\"zh\"><head><meta charset=\"UTF-8\"><title>Document</title>"+
                            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=0.8, maximum-scale=0.8, user-scalable=no\">"+
                            "</head>"+
                            "<body><iframe style=\"margin:0; padding:0; display: block; position: absolute; top:0; right:0; bottom:0; left:0; width:100%; height:100%; \" src=\""+ url +"\"  frameborder=\"0\"></iframe></body>"+
                            "</html>");
                }

            }
        });

        return view;
    }

    public  void setCacheMode(XWalkView xw) {
    }

    /**
     * 對應生命週期
     */
    @Override
    public void onPause() {
        super.onPause();

        // Pauses timers and hides whichever XWalkViews exist while the fragment is paused.
        // onResume reverses both calls, and the WebView path is not paused here.
        if (xWalkViewChild != null) {
            xWalkViewChild.pauseTimers();
            xWalkViewChild.onHide();
        }
        if (xWalkView != null) {
            xWalkView.pauseTimers();
            xWalkView.onHide();
        }
    }
    @Override
    public void onResume() {
        super.onResume();

        if (xWalkViewChild != null) {
            xWalkViewChild.resumeTimers();
            xWalkViewChild.onShow();
        }
        if (xWalkView != null) {
            xWalkView.resumeTimers();
            xWalkView.onShow();
        }
    }

    /**
     * 刪除 fragment
     */
    @Override
    public void onDestroy() {
        // Teardown runs after super.onDestroy, by way of release().
        super.onDestroy();

        release();
    }

    public void release(){

        try{

            // Undoes the animatable preference set in onCreate, on the same API and type
            // condition.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && type.equals("twitch")) {
                XWalkPreferences.setValue(XWalkPreferences.ANIMATABLE_XWALK_VIEW, false);
            }
        }catch (Exception e){

        }

        // Child views are torn down before their parents, on the main thread that owns them. Each
        // nulled field stops a second release() from touching a destroyed view.
        handler.post(new Runnable(){
            @Override
            public void run() {

                // One try wraps all the steps, so an exception in any step skips the ones after
                // it.
                try{
                    if (xWalkViewChild != null) {
                        xWalkViewChild.onDestroy();
                    }
                    if (xWalkView != null) {
                        xWalkView.onDestroy();
                    }
                    if (webViewChild != null) {

                        // 清除並銷毀子頁面
                        webViewChild.clearHistory();
                        webViewChild.clearCache(true);
                        webViewChild.destroy();
                        webViewChild = null;
                    }

                    // WebStorage.getInstance() is process-wide, so this clears stored web data for
                    // every WebView in the app, not only this fragment's.
                    WebStorage.getInstance().deleteAllData();

                    if (webView != null) {

                        // 把 主頁面 重置為 新的開始
                        webView.clearHistory();
                        webView.clearCache(true);
                        webView.destroy();
                        webView = null;
                    }
                }catch (Exception e){

                }
            }
        });

    }

}

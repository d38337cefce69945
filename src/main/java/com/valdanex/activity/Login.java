/*
 * Each sign-in button hands LoginManager a platform value, and that value comes back as the
 * request code in onActivityResult. The code picks the platform name and, with the token
 * LoginManager reads from the result, builds the request. loginToServer then runs on a new thread,
 * and its outcome returns to the UI thread.
 */
package com.valdanex.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.valdanex.R;
import com.valdanex.helper.login.LoginManager;
import com.valdanex.helper.login.LoginPlatformProvide;
import com.valdanex.util.GetServer;

import java.util.HashMap;

/**
 * Signs in to the older server: a platform's sign-in gives a token, which GetServer.loginToServer
 * turns into the server's session. Closes itself once signed in.
 */
public class Login extends AppCompatActivity implements View.OnClickListener {
    private final LoginManager loginManager = new LoginManager();
    private GetServer getServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_login);
        findViewById(R.id.btnGoogle).setOnClickListener(this);
        findViewById(R.id.btnFacebook).setOnClickListener(this);
        findViewById(R.id.btnLine).setOnClickListener(this);
        // Built before any click can happen, since onActivityResult uses it on every successful
        // sign-in.
        getServer = new GetServer(this);
    }

    @Override
    public void onClick(View v) {
        // The platform type is also the request code its sign-in screen answers with.
        switch (v.getId()) {
            case R.id.btnGoogle:
                // 300 is the value given for the Google button; onActivityResult names any code
                // other than FACEBOOK or 500 "google".
                loginManager.login(this, 300);
                break;
            case R.id.btnFacebook:
                loginManager.login(this, LoginPlatformProvide.FACEBOOK);
                break;
            case R.id.btnLine:
                loginManager.login(this, 500);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed sign-in stops here: nothing reaches the server and no toast is
        // shown.
        if (resultCode != RESULT_OK) {
            return;
        }
        final HashMap<String, String> param = new HashMap<>();
        // For example, requestCode 500 gives "line", FACEBOOK gives "facebook", and 300 or any
        // other code gives "google".
        param.put("type", requestCode == LoginPlatformProvide.FACEBOOK ? "facebook" : requestCode == 500 ? "line" : "google");
        param.put("accessToken", loginManager.getAccessToken(requestCode, resultCode, data));
        // The server call runs off the UI thread. Its boolean returns through runOnUiThread,
        // because finish and the toast must run there.
        new Thread() {
            @Override
            public void run() {
                final boolean isLogin = getServer.loginToServer(param);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isLogin) {
                            finish();
                        } else {
                            Toast.makeText(Login.this, getString(R.string.login_old_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }.start();
    }
}

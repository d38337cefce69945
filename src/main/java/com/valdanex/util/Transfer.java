/*
 * Serves as a pass-through entry screen. With extras, it opens VideoPlayVaughn for platform
 * "vaughn" and VideoPlay otherwise, passing the name, a loading title, the platform and resource
 * "share". Without extras, or on any exception such as a missing platform, it opens Main. It
 * finishes itself in every case, so it never stays behind the screen it opens.
 */
package com.valdanex.util;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import com.valdanex.R;
import com.valdanex.activity.Main;
import com.valdanex.activity.VideoPlay;
import com.valdanex.activity.VideoPlayVaughn;

public class Transfer extends AppCompatActivity {
    private Intent intent;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String platform = extras.getString("platform");
                String urlName = extras.getString("urlname");
                if (platform.equals("vaughn")) {
                    intent = new Intent(Transfer.this, VideoPlayVaughn.class);
                } else {
                    intent = new Intent(Transfer.this, VideoPlay.class);
                }
                // The incoming key urlname is passed on as urlName.
                intent.putExtra("urlName", urlName);
                intent.putExtra("title", getString(R.string.at_loading));
                intent.putExtra("platform", platform);
                intent.putExtra("resource", "share");
                startActivity(intent);
                finish();
            } else {
                intent = new Intent();
                intent.setClass(Transfer.this, Main.class);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            intent = new Intent();
            intent.setClass(Transfer.this, Main.class);
            startActivity(intent);
            finish();
        }
    }
}

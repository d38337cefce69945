package com.valdanex.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.valdanex.R;
import com.valdanex.util.GetServer;

import java.util.HashMap;

public class ReportFragment extends DialogFragment {
    private View view;
    private Activity activity;
    private RadioGroup radioGroup;
    private Button btnCancel;
    private Button btnReport;
    private Button btnCopyright;
    private GetServer getServer;
    /**
     * -1 means no reason is chosen yet. The radio group sets it to 0 through 6, and it is only
     * used to block sending until a choice is made.
     */
    private int type = -1;
    /**
     * Localized text of the chosen reason. This text, not the numeric type, is what gets sent
     * under the "type" key.
     */
    private String content;
    private String platform;
    private String urlName;
    /**
     * One Toast is reused for all messages, so a new message replaces the text of the current
     * toast instead of stacking another one.
     */
    private Toast toast;

    /**
     * The identifiers go into the arguments bundle, which Android keeps across fragment
     * recreation, and onCreate reads them back from there.
     */
    public static ReportFragment newInstance(String platform, String urlName){
        ReportFragment f = new ReportFragment();

        Bundle args = new Bundle();
        args.putString("platform", platform);
        args.putString("urlName", urlName);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        platform = getArguments().getString("platform");
        urlName = getArguments().getString("urlName");
    }

    @Override
    public void onResume() {
        super.onResume();

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The size is a percentage of the screen with integer division; for example, 1080 pixels
        // at a resource value of 85 gives 1080*85/100 = 918 pixels.
        int width = metrics.widthPixels * activity.getResources().getInteger(R.integer.rf_dialog_width) / 100;
        int height = metrics.heightPixels * activity.getResources().getInteger(R.integer.rf_dialog_height) / 100;
        getDialog().getWindow().setLayout(width, height);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and view lookups happen once per instance, but the listeners below are set
        // again on every call.
        if (view == null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            view = inflater.inflate(R.layout.fragment_report, container, false);
            radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
            btnCancel = (Button) view.findViewById(R.id.btnCancel);
            btnReport = (Button) view.findViewById(R.id.btnReport);
            btnCopyright = (Button) view.findViewById(R.id.btnCopyright);
        }

        btnCopyright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(activity.getString(R.string.reportUrl, platform, urlName, "android")));
                startActivity(i);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });

        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(type == -1){
                    if (toast == null)
                        toast = Toast.makeText(activity, activity.getString(R.string.fr_report_choose), Toast.LENGTH_SHORT);
                    else
                        toast.setText(activity.getString(R.string.fr_report_choose));

                    toast.show();
                } else {
                    new SendReport().execute();
                }
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any selection recolors the report button black, marking it as usable.
                btnReport.setTextColor(activity.getResources().getColor(android.R.color.black));

                // Each radio id maps to a type from 0 through 6 and a reason string. An id not
                // listed leaves the previous choice unchanged.
                switch (i) {
                    case R.id.rb1:
                        type = 0;
                        content = activity.getString(R.string.fr_report_sexy);
                        break;
                    case R.id.rb2:
                        type = 1;
                        content = activity.getString(R.string.fr_report_dislike);
                        break;
                    case R.id.rb3:
                        type = 2;
                        content = activity.getString(R.string.fr_report_hate);
                        break;
                    case R.id.rb4:
                        type = 3;
                        content = activity.getString(R.string.fr_report_damage);
                        break;
                    case R.id.rb5:
                        type = 4;
                        content = activity.getString(R.string.fr_report_kid);
                        break;
                    case R.id.rb6:
                        type = 5;
                        content = activity.getString(R.string.fr_report_me);
                        break;
                    case R.id.rb7:
                        type = 6;
                        content = activity.getString(R.string.fr_report_wrong);
                        break;
                }
            }
        });

        // A reused view may still hold its earlier parent and must be detached before it is
        // returned.
        ViewGroup vg = (ViewGroup) view.getParent();
        if(vg != null) {
            vg.removeView(view);
        }

        getServer = new GetServer(activity);
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change, such as a rotation, closes the dialog instead of resizing it.
        dismissAllowingStateLoss();
    }

    private class SendReport extends AsyncTask<Void, Void, Void> {
        /**
         * Stays false unless the request returns a reply containing a "data" object.
         */
        private Boolean isSent = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog closes as soon as sending starts, and the result is reported only by the
            // toast in onPostExecute.
            dismissAllowingStateLoss();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                HashMap<String, String> param = new HashMap<>();
                // The reason text goes under "type", alongside the channel's urlname and platform.
                param.put("type", content);
                param.put("urlname", urlName);
                param.put("platform", platform);

                // A failed request or a reply without "data" throws before isSent is set, so
                // onPostExecute shows the failure message instead of the success one.
                getServer.jsonObjectQuery(
                        activity.getString(R.string.Domain) + activity.getString(R.string.apiReport), param
                ).getJSONObject("data");
                isSent = true;
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Shows fr_report_success when isSent is true and fr_report_fail otherwise, reusing
            // any toast left from an earlier prompt.
            if (toast == null)
                toast = Toast.makeText(activity, activity.getString(isSent ? R.string.fr_report_success : R.string.fr_report_fail), Toast.LENGTH_SHORT);
            else
                toast.setText(activity.getString(isSent ? R.string.fr_report_success : R.string.fr_report_fail));

            toast.show();
        }
    }
}

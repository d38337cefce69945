/*
 * Builds a single-choice dialog from the arguments that newInstance stores, so the list and the
 * checked index survive the fragment being recreated. A tap reports its index and then closes the
 * dialog.
 */
package com.valdanex.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Lists the comma-separated names as a single choice with the current one checked; a choice goes
 * to the hosting activity's settingSelectInput.
 */
public class SettingFragment extends DialogFragment {

    /**
     * The hosting activity must implement this, because every tap casts getActivity() to it.
     */
    public interface SettingSelectListener {
        void settingSelectInput(int position);
    }

    public static SettingFragment newInstance(String names, int position) {
        SettingFragment f = new SettingFragment();

        Bundle args = new Bundle();
        args.putString("names", names);
        args.putInt("position", position);
        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(getArguments().getString("names").split(","), getArguments().getInt("position"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((SettingSelectListener) getActivity()).settingSelectInput(which);
                        dismiss();
                    }
                })
                .create();
    }
}

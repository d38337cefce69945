/*
 * Builds SearchFragment's arguments from the intent's query and the channelLanguage saved in the
 * LANGUAGE preferences, then adds the fragment to frameLayout.
 */
package com.valdanex.activity;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valdanex.R;
import com.valdanex.fragment.SearchFragment;

/**
 * Shows the results of the query Main's search box sends, through SearchFragment.
 */
public class Search extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_search);
        // After recreation the fragment manager restores the fragment on its own; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            String query = getIntent().getStringExtra("query");
            // Falls back to an empty string when no language was saved.
            String language = getSharedPreferences("LANGUAGE", MODE_PRIVATE).getString("channelLanguage", "");
            Bundle bundle = new Bundle();
            bundle.putString("query", query);
            bundle.putString("language", language);
            bundle.putString("resource", getString(R.string.ga_search));
            // For example, language "en" and query "cats" give "/en/" + ga_search + "/cats/".
            bundle.putString("screenName", "/" + language + "/" + getString(R.string.ga_search) + "/" + query + "/");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frameLayout, Fragment.instantiate(this, SearchFragment.class.getName(), bundle))
                    .commit();
        }
    }
}

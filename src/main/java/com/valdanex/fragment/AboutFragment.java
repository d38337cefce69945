/*
 * Shows a scrolling list of entries parsed from a JSON string passed in the fragment's arguments
 * under "about". onCreate turns the "data" object of each array element into an AboutItem, and any
 * field that can't be read becomes an empty string. onCreateView attaches a RecyclerViewAdapter
 * that reads the shared aboutItems list by position. Each row loads its image through the
 * Universal Image Loader singleton and hides an empty title or description. Tapping a row opens
 * its link with a view intent. When no entries were parsed, the list is hidden and a message
 * layout is shown instead.
 */
package com.valdanex.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.valdanex.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AboutFragment extends Fragment {

    /**
     * Captured in onCreate so the adapter and layout manager can be built from the host activity
     * later.
     */
    public FragmentActivity fragmentActivity;

    /**
     * Inflated once and kept across view recreations; onCreateView reuses it rather than inflating
     * again.
     */
    private View view;

    private RecyclerView recyclerView;
    private RecyclerViewAdapter recyclerViewAdapter;
    private LinearLayoutManager linearLayoutManager;

    private LinearLayout messageLayout;

    /**
     * Filled only in onCreate and read by the adapter by position, so the adapter's item count
     * equals the number of entries parsed.
     */
    private ArrayList<AboutItem> aboutItems = new ArrayList<>();
    private JSONArray jsonArray;

    private DisplayImageOptions displayImageOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentActivity = getActivity();

        // Initialises the shared image loader singleton with default settings before any row asks
        // it to display an image.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity()));

        // A missing "about" argument, malformed JSON or an element without a "data" object ends
        // parsing here. Entries already added stay in the list and later ones are dropped; for
        // example, if the third element lacks "data", two items are kept.
        try {
            jsonArray = new JSONArray(getArguments().getString("about"));

            for (int i = 0; i < jsonArray.length(); i++) {

                AboutItem aboutItem = new AboutItem();
                JSONObject aboutData = jsonArray.getJSONObject(i).getJSONObject("data");

                // Each field is read on its own so that one absent field only blanks that field
                // instead of losing the whole entry. An empty string later makes the row hide that
                // text.
                try {
                    aboutItem.link = aboutData.getString("link");
                } catch (Exception e) {
                    aboutItem.link = "";
                }

                try {
                    aboutItem.title = aboutData.getString("title");
                } catch (Exception e) {
                    aboutItem.title = "";
                }

                try {
                    aboutItem.image = aboutData.getString("image");
                } catch (Exception e) {
                    aboutItem.image = "";
                }

                try {
                    aboutItem.description = aboutData.getString("description");
                } catch (Exception e) {
                    aboutItem.description = "";
                }

                aboutItems.add(aboutItem);
            }
        } catch (Exception e) {

        }

        // These options are shared by every row: images are cached in memory and on disk, EXIF
        // orientation is applied, and each bitmap fades in over 1000 ms.
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(1000))
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflation and child lookups happen only the first time; later calls keep the same view
        // and children.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_about, container, false);
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            messageLayout = (LinearLayout) view.findViewById(R.id.messageLayout);
        }

        // A kept view may still be attached to the previous container, so it is detached first to
        // let it be returned again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        // A new adapter and layout manager are attached on every call, but both work from the same
        // aboutItems list.
        recyclerViewAdapter = new RecyclerViewAdapter(fragmentActivity);
        linearLayoutManager = new LinearLayoutManager(fragmentActivity);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(recyclerViewAdapter);

        // With an empty list the recycler stays in the layout but is invisible, and the message
        // layout is shown. Nothing switches back because the list does not change after onCreate.
        if (aboutItems.size() == 0) {
            recyclerView.setVisibility(View.INVISIBLE);
            messageLayout.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * An inner class, so it reads aboutItems and displayImageOptions straight from the enclosing
     * fragment.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        private LayoutInflater layoutInflater;
        private Context context;

        public RecyclerViewAdapter(Context context) {
            this.context = context;

            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ViewHolder(layoutInflater.inflate(R.layout.item_recycler_about, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {

            // The loader fetches the image or reuses a cached copy for this URL and fades it into
            // the row's image view.
            ImageLoader.getInstance().displayImage(aboutItems.get(position).image, viewHolder.imageView, displayImageOptions);

            // An empty or null title collapses the text with GONE so it takes no space. VISIBLE is
            // set back explicitly because a recycled holder may have been hidden for an earlier
            // row.
            if (TextUtils.isEmpty(aboutItems.get(position).title)) {
                viewHolder.txtTitle.setVisibility(View.GONE);
            } else {
                viewHolder.txtTitle.setVisibility(View.VISIBLE);
                viewHolder.txtTitle.setText(aboutItems.get(position).title);
            }

            if (TextUtils.isEmpty(aboutItems.get(position).description)) {
                viewHolder.txtDescription.setVisibility(View.GONE);
            } else {
                viewHolder.txtDescription.setVisibility(View.VISIBLE);
                viewHolder.txtDescription.setText(aboutItems.get(position).description);
            }
        }

        @Override
        public int getItemCount() {
            return aboutItems.size();
        }

        /**
         * The whole row view is the click target, and the holder looks up its current adapter
         * position at tap time rather than the position it was bound with.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView imageView;
            TextView txtTitle;
            TextView txtDescription;

            ViewHolder(View view) {
                super(view);

                imageView = (ImageView) view.findViewById(R.id.imageView);
                txtTitle = (TextView) view.findViewById(R.id.txtTitle);
                txtDescription = (TextView) view.findViewById(R.id.txtDescription);

                view.setOnClickListener(this);
            }

            /**
             * A row with an empty link ignores the tap. Otherwise the link is handed to any app
             * that can view it, and the tap is ignored when there is none.
             */
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(aboutItems.get(getAdapterPosition()).link)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(aboutItems.get(getAdapterPosition()).link));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
            }
        }
    }

    /**
     * Holds one entry's four strings. After parsing none of them is null, because a failed read
     * stores "".
     */
    public class AboutItem {
        String link;
        String title;
        String image;
        String description;
    }

}

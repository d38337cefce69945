/*
 * Shows a dialog listing up to five promoted channels fetched from the server and opens the chosen
 * one in a player. onCreateView builds the image options, reads the "channelLanguage" preference,
 * then points the shared preferences field at the "IMAGE" store and starts LoadPromoteData. That
 * task fills channelItems on a background thread and only afterwards creates and attaches the
 * adapter, so rows are bound from a complete list. Rows show a platform logo looked up by platform
 * name, a thumbnail, a title, an account and a viewer count. Tapping a row plays a short scale
 * animation and then launches playback and finishes the host activity.
 */
package com.valdanex.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.valdanex.R;
import com.valdanex.activity.VideoPlay;
import com.valdanex.activity.VideoPlayVaughn;
import com.valdanex.util.GetServer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromoteFragment extends DialogFragment {
    private View view;
    private Activity activity;
    private GetServer getServer;
    private RecyclerView recyclerView;
    private RecyclerViewAdapter recyclerViewAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Holds the "LANGUAGE" store only long enough to read the language, then the "IMAGE" store,
     * which the adapter reads for logo URLs keyed by platform.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Written by LoadPromoteData in the background and read by the adapter. The adapter is
     * attached only after the fill finishes, and each onCreateView call replaces this with a new
     * empty list.
     */
    private ArrayList<ChannelItem> channelItems;
    private DisplayImageOptions displayImageOptions;
    private DisplayImageOptions displayImageOptionsLogo;
    private LinearLayout loadingLayout;
    private String language;
    private TextView txtConfirm;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the host activity for later use as a context for preferences, GetServer, the
        // adapter and the playback intent.
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a later onCreateView on the same instance
        // reuses it and its child references instead of inflating again.
        if (view == null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            view = inflater.inflate(R.layout.fragment_promote, container, false);
            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
            txtConfirm = (TextView) view.findViewById(R.id.txtConfirm);
        }

        // A reused view may still be attached to the container from an earlier call. Android
        // throws when a view that already has a parent is added again, so it is detached here
        // first.
        ViewGroup vg = (ViewGroup) view.getParent();
        if(vg != null) {
            vg.removeView(view);
        }

        getServer = new GetServer(activity);
        sharedPreferences = activity.getSharedPreferences("LANGUAGE", Context.MODE_PRIVATE);
        // Read before the field is pointed at the "IMAGE" store below. If no language was saved,
        // this defaults to an empty string.
        language = sharedPreferences.getString("channelLanguage", "");
        channelItems = new ArrayList<>();
        // Thumbnails show the pre-loading drawable while loading, for an empty URI and on failure,
        // are cached in memory and on disk, and fade in over 1000 ms.
        displayImageOptions = new DisplayImageOptions
                .Builder()
                .showImageOnLoading(R.drawable.ic_pre_loading)
                .showImageForEmptyUri(R.drawable.ic_pre_loading)
                .showImageOnFail(R.drawable.ic_pre_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(1000))
                .build();

        // Logos get caching and the same fade but no placeholder drawables, so a logo slot stays
        // blank until its image arrives.
        displayImageOptionsLogo = new DisplayImageOptions
                .Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(1000))
                .build();

        txtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });

        // Platform logo URLs are looked up from these preferences by platform name
        sharedPreferences = activity.getSharedPreferences("IMAGE", Context.MODE_PRIVATE);
        // Each call starts a new load into the fresh list, with the list hidden behind the loading
        // layout until the task finishes.
        new LoadPromoteData().execute();

        return view;
    }

    /**
     * One promoted channel from an entry of the reply's "data" array. Every field is kept as a
     * string, and image comes from the nested images.medium value.
     */
    class ChannelItem {
        String platform;
        String title;
        String account;
        String urlname;
        String appVideoId;
        String videoId;
        String image;
        String viewers;
        String language;
    }

    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater layoutInflater;
        private Context context;

        public RecyclerViewAdapter(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;

            View view;
            // Type 0 inflates the message layout and type 1 the channel row; the chosen type comes
            // from getItemViewType.
            switch (viewType) {
                case 0:
                    view = layoutInflater.inflate(R.layout.item_recycler_promote_message, parent, false);
                    viewHolder = new MessageHolder(view);
                    break;
                case 1:
                    view = layoutInflater.inflate(R.layout.item_recycler_promote, parent, false);
                    viewHolder = new ViewHolder(view);
                    break;
            }

            return viewHolder;
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) holder;
                // The logo URL is the "IMAGE" preference stored under the item's platform name,
                // defaulting to an empty string when none is saved.
                ImageLoader.getInstance().displayImage(
                        sharedPreferences.getString(channelItems.get(position).platform, ""),
                        viewHolder.imgLogo,
                        displayImageOptionsLogo
                );
                ImageLoader.getInstance().displayImage(channelItems.get(position).image, viewHolder.imgThumbnail, displayImageOptions);
                viewHolder.txtTitle.setText(channelItems.get(position).title);
                viewHolder.txtAccount.setText(channelItems.get(position).account);
                viewHolder.txtViewer.setText(channelItems.get(position).viewers);
            } else {
                MessageHolder messageHolder = (MessageHolder) holder;
            }
        }

        @Override
        public int getItemCount() {
            // Show at most five promoted channels
            return channelItems.size() < 5 ? channelItems.size() : 5;
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView imgLogo;
            ImageView imgThumbnail;
            TextView txtTitle;
            TextView txtAccount;
            TextView txtViewer;
            Intent intent;

            ViewHolder(View view) {
                super(view);
                imgLogo = (ImageView) view.findViewById(R.id.imgLogo);
                imgThumbnail = (ImageView) view.findViewById(R.id.imgThumbnail);
                txtTitle = (TextView) view.findViewById(R.id.txtTitle);
                txtAccount = (TextView) view.findViewById(R.id.txtAccount);
                txtViewer = (TextView) view.findViewById(R.id.txtViewer);
                // The whole row is the click target, not just the thumbnail.
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(final View view) {
                // Scales the row from 100% to 110% about its own centre over 100 ms, played once.
                // Navigation waits for the animation to end.
                Animation animation = new ScaleAnimation(
                        1.0f, 1.1f, 1.0f, 1.1f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                );
                animation.setDuration(100);
                animation.setRepeatCount(0);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        intent = new Intent();

                        // The position is read when the animation ends, not at the tap. Platform
                        // "vaughn" opens VideoPlayVaughn and every other platform opens VideoPlay,
                        // both with the same five extras.
                        if (channelItems.get(getAdapterPosition()).platform.equals("vaughn")) {
                            intent.setClass(activity, VideoPlayVaughn.class);
                        } else {
                            intent.setClass(activity, VideoPlay.class);
                        }
                        intent.putExtra("urlName", channelItems.get(getAdapterPosition()).urlname);
                        intent.putExtra("title", channelItems.get(getAdapterPosition()).title);
                        intent.putExtra("platform", channelItems.get(getAdapterPosition()).platform);
                        intent.putExtra("account", channelItems.get(getAdapterPosition()).account);
                        intent.putExtra("viewer", channelItems.get(getAdapterPosition()).viewers);

                        startActivity(intent);
                        // The host activity is finished right after playback starts, so it is
                        // removed from the back stack and pressing back in the player does not
                        // return to it.
                        activity.finish();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                view.startAnimation(animation);
            }
        }

        public class MessageHolder extends RecyclerView.ViewHolder {
            TextView txtMessage;

            public MessageHolder(View itemView) {
                super(itemView);
                txtMessage = (TextView) itemView.findViewById(R.id.txtMessage);
            }
        }
    }

    /**
     * Loads the promote list off the UI thread. Its pre- and post-execute steps run on the UI
     * thread and swap between the loading layout and the list.
     */
    private class LoadPromoteData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            recyclerView.setVisibility(View.INVISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The request is sent with an empty parameter map.
                HashMap<String, String> param = new HashMap<>();

                // The URL is the Domain string resource followed by apiPromote. The reply's
                // top-level "data" array holds one object per channel.
                JSONArray jsonArray = getServer.jsonObjectQuery(
                        getString(R.string.Domain) + getString(R.string.apiPromote),param
                ).getJSONArray("data");

                JSONObject jsonObject;
                ChannelItem channelItem;

                // If a key is missing or an entry is malformed, the loop exits with an exception.
                // Entries added before that point stay in the list and are still shown.
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);

                    channelItem = new ChannelItem();
                    channelItem.platform = jsonObject.getString("platform");
                    channelItem.account = jsonObject.getString("account");
                    channelItem.urlname = jsonObject.getString("urlname");
                    channelItem.videoId = jsonObject.getString("videoId");
                    channelItem.appVideoId = jsonObject.getString("appVideoId");
                    channelItem.title = jsonObject.getString("title");
                    channelItem.viewers = jsonObject.getString("viewers");
                    channelItem.language = jsonObject.getString("language");
                    // The thumbnail URL sits one level down, under images.medium, rather than at
                    // the top level of the entry.
                    channelItem.image = jsonObject.getJSONObject("images").getString("medium");

                    channelItems.add(channelItem);
                }
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The adapter is created only after doInBackground returns, so binding never overlaps
            // the fill. If nothing was parsed, the item count is 0 and the list shows empty.
            recyclerViewAdapter = new RecyclerViewAdapter(activity);
            linearLayoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(recyclerViewAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.INVISIBLE);
        }
    }
}

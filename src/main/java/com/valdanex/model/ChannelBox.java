/*
 * Builds a list of channel entries from one of two server queries and hands them out by position.
 * loadData reads a follow list and picks its online or offline array, or it fetches one page of a
 * channel list filtered by type and slug. In both cases each JSON element becomes a ChannelItem
 * appended to channelItems. The paged branch copies current, total_pages and updateItems from each
 * response, so repeated calls move forward page by page, and from the second page on it sends a
 * screen-view hit. Any exception ends a call silently and keeps the items already appended.
 */
package com.valdanex.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.valdanex.R;
import com.valdanex.util.GetServer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelBox
{
    public int current = 0;
    /**
     * Taken from the last paged response. The follow-list branch leaves it unchanged, along with
     * current and updateItems.
     */
    public int total_pages = 0;
    public int updateItems = 0;
    /**
     * Only grows: loadData appends to it, and this class has no method that removes items.
     */
    public ArrayList<ChannelItem> channelItems;

    private Context context;
    private String type = "";
    private String slug = "";
    private String screenName = "";
    private GetServer getServer;
    private SharedPreferences sharedPreferences;

    private GoogleAnalytics googleAnalytics;
    private Tracker tracker;

    /**
     * The tracker is created from the ga_track_id string resource with advertising ID collection
     * turned on. Only loadData's paged branch uses it.
     */
    public ChannelBox(Context context, String type, String slug, String screenName)
    {
        this.context = context;
        this.type = type;
        this.slug = slug;
        this.screenName = screenName;
        this.googleAnalytics = GoogleAnalytics.getInstance(this.context);
        this.tracker = googleAnalytics.newTracker(this.context.getString(R.string.ga_track_id));
        this.tracker.enableAdvertisingIdCollection(true);
        this.channelItems = new ArrayList<ChannelItem>();
        this.getServer = new GetServer(this.context);
    }

    public int getSize()
    {
        return this.channelItems.size();
    }

    public void loadData()
    {
        try
        {
            JSONArray jsonArray = null;
            HashMap<String, String> param = new HashMap<>();

            // An empty slug selects the follow list, except for the platform type, which always
            // takes the paged branch. With an empty slug, a type other than online or offline
            // leaves jsonArray null. The loop's length() call then throws, and the outer catch
            // returns with nothing added.
            if (TextUtils.isEmpty(this.slug) && !type.equals("platform"))
            {
                if (type.equals("online"))
                {
                    // Both follow-list branches send the same request with an empty parameter map.
                    // They differ only in which array under data they read.
                    jsonArray = this.getServer.jsonObjectQuery(this.context.getString(R.string.Domain) + this.context.getString(R.string.apiGetFollowList), param).getJSONObject("data").getJSONArray("online");
                }
                else if (type.equals("offline"))
                {
                    jsonArray = this.getServer.jsonObjectQuery(this.context.getString(R.string.Domain) + this.context.getString(R.string.apiGetFollowList), param).getJSONObject("data").getJSONArray("offline");
                }
            }
            else
            {
                this.sharedPreferences = this.context.getSharedPreferences("LANGUAGE", Context.MODE_PRIVATE);
                // The channel list is filtered by the channelLanguage preference, or by an empty
                // string when that preference is unset.
                String language = this.sharedPreferences.getString("channelLanguage", "");

                // The type string is itself the parameter name, so type platform with slug s sends
                // platform=s.
                param.put(this.type, this.slug);
                param.put("language", language);
                // This asks for the page after the last one loaded. From 0, the first call sends
                // current=1. After the response, the server's own current replaces it, so a page
                // that fails to load is asked for again by the next call.
                param.put("current", String.valueOf(this.current + 1));

                // The hit names the page about to be requested. After page 1 has loaded, current
                // is 1, so the next call sends screenName plus "2". The first call sends no hit.
                if (this.current > 0)
                {
                    this.tracker.setScreenName(this.screenName + (this.current + 1));
                    this.tracker.send(new HitBuilders.ScreenViewBuilder().build());
                }

                // A page that fails to load adds no items.
                this.updateItems = 0;
                JSONObject jsonObject = this.getServer.jsonObjectQuery(this.context.getString(R.string.Domain) + this.context.getString(R.string.apiChannelList), param).getJSONObject("data");
                jsonArray = jsonObject.getJSONArray("items");
                // These are set only after the items array has been read, so a response without
                // items leaves current and total_pages unchanged.
                this.current = jsonObject.getInt("current");
                this.total_pages = jsonObject.getInt("total_pages");
                this.updateItems = jsonArray.length();
            }

            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ChannelItem channelItem = new ChannelItem();

                // Each field is read in its own try. A missing or mistyped key leaves only that
                // field at its default, null or false for the Boolean fields, and the item is
                // still added.
                try
                {
                    channelItem.imgHeader = jsonObject.getString("userPicture");
                }
                catch (Exception e)
                {
                }

                try
                {
                    channelItem.isChannelNotify = jsonObject.getBoolean("isChannelNotify");
                }
                catch (Exception e)
                {
                }

                try
                {
                    channelItem.platform = jsonObject.getString("platform");
                }
                catch (Exception e)
                {
                }

                try
                {
                    channelItem.account = jsonObject.getString("account");
                }
                catch (Exception e)
                {
                }

                try
                {
                    channelItem.urlname = jsonObject.getString("urlname");
                }
                catch (Exception e)
                {
                }

                try
                {
                    channelItem.title = jsonObject.getString("title");
                }
                catch (Exception e)
                {
                }

                try
                {
                    channelItem.viewers = jsonObject.getString("viewers");
                }
                catch (Exception e)
                {
                }

                try
                {
                    channelItem.language = jsonObject.getString("language");
                }
                catch (Exception e)
                {
                }

                try
                {
                    channelItem.image = jsonObject.getJSONObject("images").getString("medium");
                }
                catch (Exception e)
                {
                }

                try
                {
                    channelItem.platformImage = "http:" + jsonObject.getJSONObject("platformImages").getString("medium");
                }
                catch (Exception e)
                {
                }

                // A missing or non-boolean isVideo ends with isVideo false.
                boolean isExcept = false;
                try
                {
                    channelItem.isVideo = jsonObject.getBoolean("isVideo");
                }
                catch (Exception e)
                {
                    isExcept = true;
                }

                if (isExcept)
                    channelItem.isVideo = false;

                try
                {
                    channelItem.displayName = "【 " + jsonObject.getString("displayName") + " 】";
                }
                catch (Exception e)
                {
                    // Without a displayName, the account is used behind a leading space. If
                    // account is also missing, the result is " null".
                    channelItem.displayName = " " + channelItem.account;
                }

                this.channelItems.add(channelItem);
            }
        }
        catch (Exception e)
        {
        }
    }

    public ChannelItem getItem(int position)
    {
        // Negative or too-large positions fall back to item 0, so 7 in a list of 5 returns the
        // first item. On an empty list, get(0) still throws IndexOutOfBoundsException.
        if (!(position > -1) || !(position < this.channelItems.size()))
            position = 0;

        return this.channelItems.get(position);
    }

    public class ChannelItem
    {
        public String imgHeader;
        public Boolean isChannelNotify = false;
        public String platform;
        public String account;
        public Boolean isVideo = false;

        public String title;
        public String viewers;
        public String language;
        public String image;

        public String urlname;
        public String platformImage;
        public String displayName;
    }
}

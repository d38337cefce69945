/*
 * Pages through search results for one query, language and soft or hard mode, all fixed at
 * construction. Each loadData call requests the page after current, copies the response's paging
 * fields and appends its items as SearchBox.ChannelItem entries. From the third call on, it also
 * sends a screen-view hit. clearData empties the list without resetting paging, and getItem reads
 * by position with a fallback to the first item.
 */
package com.valdanex.model;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.valdanex.R;
import com.valdanex.util.GetServer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchBox
{
    public int current = 0;
    public int total_pages = 0;
    public int updateItems = 0;
    public ArrayList<ChannelItem> channelItems;

    private Context context;
    private GetServer getServer;
    private String query = "";
    /**
     * True sends mode=soft and false sends mode=hard. A null value fails unboxing in loadData, and
     * the outer catch then returns with nothing loaded.
     */
    private Boolean isSoft;
    private String language = "";
    private String screenName = "";

    private GoogleAnalytics googleAnalytics;
    private Tracker tracker;


    public SearchBox(Context context, String query, String language, Boolean isSoft, String screenName)
    {
        this.context = context;
        this.query = query;
        this.language = language;
        this.screenName = screenName;
        this.isSoft = isSoft;
        this.googleAnalytics = GoogleAnalytics.getInstance(this.context);
        this.tracker = googleAnalytics.newTracker(this.context.getString(R.string.ga_track_id));
        this.tracker.enableAdvertisingIdCollection(true);

        this.channelItems = new ArrayList<SearchBox.ChannelItem>();
        this.getServer = new GetServer(this.context);
    }

    public int getSize()
    {
        return this.channelItems.size();
    }

    /**
     * current and total_pages keep their values, so the next loadData continues instead of
     * restarting at page 1. For example, after two pages, clearData followed by loadData asks for
     * page 3.
     */
    public void clearData()
    {
        this.channelItems.clear();
    }

    /**
     * The request asks for the page after current. The tracker check uses the page number from the
     * previous response, which is 0 before the first one, so no hit is sent then.
     */
    public void loadData()
    {
        try
        {
            HashMap<String, String> param = new HashMap<>();
            param.put("language", this.language);
            param.put("queryStr", this.query);
            param.put("mode", (this.isSoft) ? "soft" : "hard");
            param.put("current", String.valueOf(this.current + 1));

            // Tracing the calls: the first sees current 0 and the second sees current 1, so
            // neither sends a hit. The third sees current 2 and sends screenName plus "2", the
            // last page loaded, while it requests page 3.
            if (this.current > 1)
            {
                this.tracker.setScreenName(this.screenName + this.current);
                this.tracker.send(new HitBuilders.ScreenViewBuilder().build());
            }

            // A page that fails to load adds no items.
            this.updateItems = 0;
            JSONObject jsonObject = this.getServer.jsonObjectQuery(this.context.getString(R.string.Domain) + this.context.getString(R.string.apiSearch), param).getJSONObject("data");
            JSONArray jsonArray = jsonObject.getJSONArray("items");
            // These are set only after the items array has been read, so a response without items
            // leaves current and total_pages unchanged.
            this.current = jsonObject.getInt("current");
            this.total_pages = jsonObject.getInt("total_pages");
            this.updateItems = jsonArray.length();

            for (int i = 0; i < jsonArray.length(); i++)
            {
                jsonObject = jsonArray.getJSONObject(i);
                ChannelItem channelItem = new ChannelItem();

                // Each field is read on its own. A missing key leaves only that field null, and
                // the item is still appended.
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
                    // The http: prefix gives a full URL only when the server value begins with //.
                    // image above is stored as received.
                    channelItem.platformImage = "http:" + jsonObject.getJSONObject("platformImages").getString("medium");
                }
                catch (Exception e)
                {
                }

                try
                {
                    channelItem.displayName = "【 " + jsonObject.getString("displayName") + " 】";
                }
                catch (Exception e)
                {
                    // The fallback is the bare account, which is null if account was missing too.
                    channelItem.displayName = channelItem.account;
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
        // Positions below 0 or at or past the size map to 0. With an empty list, get(0) still
        // throws IndexOutOfBoundsException.
        if (!(position > -1) || !(position < this.channelItems.size()))
            position = 0;

        return this.channelItems.get(position);
    }

    public class ChannelItem
    {
        public String platform;
        public String account;

        public String title;
        public String viewers;
        public String language;
        public String image;

        public String urlname;
        public String platformImage;
        public String displayName;
    }
}

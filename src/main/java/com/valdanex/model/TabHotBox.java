/*
 * Loads a list of hot tabs, each with a type, name and slug, for the userLanguage preference, and
 * serves them by position. loadData appends to the list and clearData empties it. getItem never
 * throws; it returns a blank tab for a bad position.
 */
package com.valdanex.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdanex.R;
import com.valdanex.util.GetServer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabHotBox
{
    private ArrayList<TabHotItem> tabHotItems;

    private Context context;
    private GetServer getServer;
    private SharedPreferences sharedPreferences;

    public TabHotBox(Context context)
    {
        this.context = context;
        this.tabHotItems = new ArrayList<TabHotItem>();
        this.getServer = new GetServer(this.context);
    }

    public int getSize()
    {
        return this.tabHotItems.size();
    }

    public void clearData()
    {
        this.tabHotItems.clear();
    }

    public void loadData()
    {
        try
        {
            this.sharedPreferences = this.context.getSharedPreferences("LANGUAGE", Context.MODE_PRIVATE);
            String language = this.sharedPreferences.getString("userLanguage", "");

            HashMap<String, String> param = new HashMap<>();
            param.put("language", language);
            JSONArray jsonArray = this.getServer.jsonObjectQuery(this.context.getString(R.string.Domain) + this.context.getString(R.string.apiHotTab), param).getJSONArray("data");

            // No element has its own catch here. The first element missing type, name or slug ends
            // the loop through the outer catch, and the tabs added before it are kept.
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                TabHotItem tabHotItem = new TabHotItem();
                tabHotItem.type = jsonObject.getString("type");
                tabHotItem.name = jsonObject.getString("name");
                tabHotItem.slug = jsonObject.getString("slug");

                this.tabHotItems.add(tabHotItem);
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * A position outside the list gives a new tab whose three fields are empty strings. That tab
     * is not added to the list, so getSize stays the same.
     */
    public TabHotItem getItem(int position)
    {
        TabHotItem tabHotItem;

        try
        {
            tabHotItem = this.tabHotItems.get(position);
        }
        catch (Exception e)
        {
            tabHotItem = new TabHotItem();
            tabHotItem.type = "";
            tabHotItem.name = "";
            tabHotItem.slug = "";
        }

        return tabHotItem;
    }

    public class TabHotItem
    {
        public String type;
        public String name;
        public String slug;
    }
}

/*
 * Loads the two lists shown in a drawer: platforms, and categories with optional child categories,
 * both filtered by the userLanguage preference. loadData sends the platform request first and the
 * category request second with the same parameters. It turns each element into a PlatformItem or a
 * CategoryFather, and downloads each icon into a Drawable on the calling thread as it goes. An
 * element that fails to parse is skipped on its own, but a failed request ends the whole call, so
 * a platform failure also leaves the categories unloaded.
 */
package com.valdanex.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.valdanex.R;
import com.valdanex.util.GetServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrawerContentBox
{
    private Context context;
    private GetServer getServer;
    /**
     * Filled only by loadData, which appends to whatever is already here and never clears it.
     */
    private ArrayList<PlatformItem> platformItems;
    private ArrayList<CategoryFather> categoryFathers;
    private SharedPreferences sharedPreferences;

    public DrawerContentBox(Context context)
    {
        this.context = context;
        this.platformItems = new ArrayList<PlatformItem>();
        this.categoryFathers = new ArrayList<CategoryFather>();
        this.getServer = new GetServer(this.context);
    }

    public int getPlatformSize()
    {
        return this.platformItems.size();
    }

    public int getCategorySize()
    {
        return this.categoryFathers.size();
    }

    public PlatformItem getPlatformItem(int position)
    {
        // There is no range check, so a bad position throws IndexOutOfBoundsException.
        return this.platformItems.get(position);
    }

    public CategoryFather getCategoryItem(int position)
    {
        return this.categoryFathers.get(position);
    }

    public void loadData()
    {
        try
        {
            this.sharedPreferences = this.context.getSharedPreferences("LANGUAGE", Context.MODE_PRIVATE);
            String language = this.sharedPreferences.getString("userLanguage", "");

            HashMap<String, String> param = new HashMap<>();
            param.put("language", language);

            // 取得 PlatformList
            JSONArray jsonArray = this.getServer.jsonObjectQuery(this.context.getString(R.string.Domain) + this.context.getString(R.string.apiPlatformList), param).getJSONArray("data");

            for (int i = 0; i < jsonArray.length(); i++)
            {
                // An element missing any of these keys, or whose languages is not an array, is
                // skipped whole. A failed image download does not skip it, because the loader
                // returns null instead of throwing.
                try
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    PlatformItem platformItem = new PlatformItem();
                    // Stored as the array's JSON text, such as ["en","ja"], not as a list.
                    platformItem.languages = jsonObject.getJSONArray("languages").toString();
                    platformItem.platform = jsonObject.getString("platform");
                    platformItem.name = jsonObject.getString("name");
                    platformItem.image = this.LoadImageFromWebOperations("http:" + jsonObject.getJSONObject("images").getString("medium"));
                    this.platformItems.add(platformItem);
                }
                catch (Exception e)
                {
                }
            }

            // 取得 CategoryList
            jsonArray = this.getServer.jsonObjectQuery(this.context.getString(R.string.Domain) + this.context.getString(R.string.apiGetCategory), param).getJSONArray("data");

            for (int i = 0; i < jsonArray.length(); i++)
            {
                try
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    CategoryFather categoryFather = new CategoryFather();
                    categoryFather.slug = jsonObject.getString("slug");
                    categoryFather.name = jsonObject.getString("name");

                    try
                    {
                        // The icon is optional: on failure image stays null and the category is
                        // still added.
                        categoryFather.image = this.LoadImageFromWebOperations("http:" + jsonObject.getJSONObject("images").getString("medium"));
                    }
                    catch (Exception e)
                    {
                    }

                    try
                    {
                        JSONArray jsonArrayChild = jsonObject.getJSONArray("children");
                        // categoryChilds stays null when children is absent or empty, so readers
                        // must check for null, not for an empty list.
                        if (jsonArrayChild.length() > 0)
                        {
                            categoryFather.categoryChilds = new ArrayList<CategoryChild>();

                            for (int j = 0; j < jsonArrayChild.length(); j++)
                            {
                                // A child missing name or slug throws out of this loop. Children
                                // parsed before it are kept, the rest are dropped, and the parent
                                // is still added.
                                JSONObject jsonObjectChild = jsonArrayChild.getJSONObject(j);
                                CategoryChild categoryChild = new CategoryChild();
                                categoryChild.name = jsonObjectChild.getString("name");
                                categoryChild.slug = jsonObjectChild.getString("slug");

                                try
                                {
                                    // Child images stay as URL strings with no http: prefix and
                                    // are not downloaded here. A missing cover gives "".
                                    categoryChild.image = jsonObjectChild.getJSONObject("cover").getString("large");
                                }
                                catch (Exception e)
                                {
                                    categoryChild.image = "";
                                }

                                categoryFather.categoryChilds.add(categoryChild);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                    }

                    this.categoryFathers.add(categoryFather);
                }
                catch (Exception e)
                {
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Fetches the URL synchronously and decodes it into a Drawable. Any failure, including a
     * malformed URL or undecodable data, returns null.
     */
    public Drawable LoadImageFromWebOperations(String url)
    {
        Drawable d = null;
        try
        {
            InputStream is = (InputStream) new URL(url).getContent();
            d = Drawable.createFromStream(is, "src name");
            is.close();
        }
        catch (Exception e)
        {
        }
        return d;
    }

    /**
     * Decodes a bitmap from the URL. A malformed URL is printed and gives null, while other IO
     * errors propagate to the caller.
     */
    private Bitmap getPicture(String imageURL) throws IOException
    {
        Bitmap bm = null;
        try
        {
            URL aURL = new URL(imageURL);
            URLConnection conn = aURL.openConnection();
            InputStream is = conn.getInputStream();
            bm = BitmapFactory.decodeStream(is);
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        return bm;
    }

    public class PlatformItem
    {
        public Drawable image;
        public String languages;
        public String platform;
        public String name;
    }

    public class CategoryFather
    {
        public String name;
        public String slug;
        public Drawable image = null;

        public ArrayList<CategoryChild> categoryChilds;
    }

    public class CategoryChild
    {
        public String name;
        public String slug;
        public String image = null;
    }
}

/*
 * Resolves an inflated layout's root view to the binding object for that layout, as the Android
 * data binding library expects from a DataBinderMapper. A static SparseIntArray turns each
 * R.layout resource id into a small local key from 1 to 40. getDataBinder switches on that key,
 * then compares the root view's tag string to pick the binding class; activity_login and
 * view_share each have a landscape tag that selects a separate binding class. getLayoutId works
 * the other way, from a tag string back to a resource layout id, through a HashMap of 42 tags, two
 * more than the layout count because of those two paired layouts. convertBrIdToString names the
 * five bindable property ids, and collectDependencies returns the library's base-adapters mapper
 * as the single dependency. Every table is filled in a static initializer and only read
 * afterwards.
 */
package com.valdanex;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import databinding.ActivityCategoryBinding;
import databinding.ActivityLaunchBinding;
import databinding.ActivityLoginBinding;
import databinding.ActivityLoginLandBinding;
import databinding.ActivityMainBinding;
import databinding.ActivityPlayerBinding;
import databinding.ActivitySearchBinding2;
import databinding.ControllerTwitchBinding;
import databinding.ControllerYoutubeBinding;
import databinding.DialogStarBinding;
import databinding.FragmentAboutmeBinding;
import databinding.FragmentChatBinding;
import databinding.FragmentFavoriteBinding;
import databinding.FragmentFollowBinding;
import databinding.FragmentGameBinding;
import databinding.FragmentHotBinding;
import databinding.FragmentMainHeaderBinding;
import databinding.FragmentNewsBinding;
import databinding.FragmentRecordBinding;
import databinding.FragmentSearchResultBinding;
import databinding.FragmentSetBinding;
import databinding.ItemAboutmeBinding;
import databinding.ItemCategoryBinding;
import databinding.ItemFollowBinding;
import databinding.ItemLiveChannelBinding;
import databinding.ItemLiveChannelRoundBinding;
import databinding.ItemLiveChannelUserPictureBinding;
import databinding.ItemLiveSearchResultBinding;
import databinding.ItemRecordBinding;
import databinding.ItemSearchHistoryBinding;
import databinding.ItemSearchPopBinding;
import databinding.ItemShareBinding;
import databinding.ItemTrackBinding;
import databinding.ToolbarSearchBinding;
import databinding.ViewAskLoginBinding;
import databinding.ViewInnerWebBinding;
import databinding.ViewShareBinding;
import databinding.ViewShareLandBinding;
import databinding.ViewShareRecyclerBinding;
import databinding.ViewVideoControllerBinding;
import databinding.ViewVideoOfflineBinding;
import databinding.ViewVideoPlayerBinding;

/**
 * Holds no instance state, so one instance can serve any number of lookups; all data lives in
 * static tables. To add a layout, change four places in step: a new LAYOUT_ constant, a put into
 * INTERNAL_LAYOUT_ID_LOOKUP, a case in the single-view getDataBinder, and one or more tag entries
 * in TagLayoutMap. If any of these is missing, the layout resolves to null, throws, or maps back
 * to 0.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local keys run from 1 to 40 with no gaps or repeats. None of them is 0, so the 0 that
   * SparseIntArray.get returns for an absent key can mean "not one of these layouts" in both
   * getDataBinder overloads.
   */
  private static final int LAYOUT_ACTIVITYCATEGORY = 1;

  private static final int LAYOUT_ACTIVITYLAUNCH = 2;

  private static final int LAYOUT_ACTIVITYLOGIN = 3;

  private static final int LAYOUT_ACTIVITYMAIN = 4;

  private static final int LAYOUT_ACTIVITYPLAYER = 5;

  private static final int LAYOUT_ACTIVITYSEARCH = 6;

  private static final int LAYOUT_CONTROLLERTWITCH = 7;

  private static final int LAYOUT_CONTROLLERYOUTUBE = 8;

  private static final int LAYOUT_DIALOGSTAR = 9;

  private static final int LAYOUT_FRAGMENTABOUTME = 10;

  private static final int LAYOUT_FRAGMENTCHAT = 11;

  private static final int LAYOUT_FRAGMENTFAVORITE = 12;

  private static final int LAYOUT_FRAGMENTFOLLOW = 13;

  private static final int LAYOUT_FRAGMENTGAME = 14;

  private static final int LAYOUT_FRAGMENTHOT = 15;

  private static final int LAYOUT_FRAGMENTMAINHEADER = 16;

  private static final int LAYOUT_FRAGMENTNEWS = 17;

  private static final int LAYOUT_FRAGMENTRECORD = 18;

  private static final int LAYOUT_FRAGMENTSEARCHRESULT = 19;

  private static final int LAYOUT_FRAGMENTSET = 20;

  private static final int LAYOUT_ITEMABOUTME = 21;

  private static final int LAYOUT_ITEMCATEGORY = 22;

  private static final int LAYOUT_ITEMFOLLOW = 23;

  private static final int LAYOUT_ITEMLIVECHANNEL = 24;

  private static final int LAYOUT_ITEMLIVECHANNELROUND = 25;

  private static final int LAYOUT_ITEMLIVECHANNELUSERPICTURE = 26;

  private static final int LAYOUT_ITEMLIVESEARCHRESULT = 27;

  private static final int LAYOUT_ITEMRECORD = 28;

  private static final int LAYOUT_ITEMSEARCHHISTORY = 29;

  private static final int LAYOUT_ITEMSEARCHPOP = 30;

  private static final int LAYOUT_ITEMSHARE = 31;

  private static final int LAYOUT_ITEMTRACK = 32;

  private static final int LAYOUT_TOOLBARSEARCH = 33;

  private static final int LAYOUT_VIEWASKLOGIN = 34;

  private static final int LAYOUT_VIEWINNERWEB = 35;

  private static final int LAYOUT_VIEWSHARE = 36;

  private static final int LAYOUT_VIEWSHARERECYCLER = 37;

  private static final int LAYOUT_VIEWVIDEOCONTROLLER = 38;

  private static final int LAYOUT_VIEWVIDEOOFFLINE = 39;

  private static final int LAYOUT_VIEWVIDEOPLAYER = 40;

  /**
   * Keys are R.layout resource ids and values are the LAYOUT_ constants above. The initial
   * capacity of 40 matches the 40 puts in the static block, so filling it needs no growth.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(40);

  static {
    // This block runs once when the class is initialized, so the table is complete before any
    // getDataBinder call reads it. activity_login and view_share appear here once each even though
    // they have two tags. The tag, not this table, picks the portrait or landscape binding.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.activity_category, LAYOUT_ACTIVITYCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.activity_launch, LAYOUT_ACTIVITYLAUNCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.activity_player, LAYOUT_ACTIVITYPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.activity_search, LAYOUT_ACTIVITYSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.controller_twitch, LAYOUT_CONTROLLERTWITCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.controller_youtube, LAYOUT_CONTROLLERYOUTUBE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.dialog_star, LAYOUT_DIALOGSTAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.fragment_aboutme, LAYOUT_FRAGMENTABOUTME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.fragment_chat, LAYOUT_FRAGMENTCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.fragment_favorite, LAYOUT_FRAGMENTFAVORITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.fragment_follow, LAYOUT_FRAGMENTFOLLOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.fragment_game, LAYOUT_FRAGMENTGAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.fragment_hot, LAYOUT_FRAGMENTHOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.fragment_main_header, LAYOUT_FRAGMENTMAINHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.fragment_news, LAYOUT_FRAGMENTNEWS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.fragment_record, LAYOUT_FRAGMENTRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.fragment_search_result, LAYOUT_FRAGMENTSEARCHRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.fragment_set, LAYOUT_FRAGMENTSET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.item_aboutme, LAYOUT_ITEMABOUTME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.item_category, LAYOUT_ITEMCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.item_follow, LAYOUT_ITEMFOLLOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.item_live_channel, LAYOUT_ITEMLIVECHANNEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.item_live_channel_round, LAYOUT_ITEMLIVECHANNELROUND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.item_live_channel_user_picture, LAYOUT_ITEMLIVECHANNELUSERPICTURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.item_live_search_result, LAYOUT_ITEMLIVESEARCHRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.item_record, LAYOUT_ITEMRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.item_search_history, LAYOUT_ITEMSEARCHHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.item_search_pop, LAYOUT_ITEMSEARCHPOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.item_share, LAYOUT_ITEMSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.item_track, LAYOUT_ITEMTRACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.toolbar_search, LAYOUT_TOOLBARSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.view_ask_login, LAYOUT_VIEWASKLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.view_inner_web, LAYOUT_VIEWINNERWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.view_share, LAYOUT_VIEWSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.view_share_recycler, LAYOUT_VIEWSHARERECYCLER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.view_video_controller, LAYOUT_VIEWVIDEOCONTROLLER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.view_video_offline, LAYOUT_VIEWVIDEOOFFLINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valdanex.R.layout.view_video_player, LAYOUT_VIEWVIDEOPLAYER);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the one mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base-adapters mapper covers layouts and bindings that the data binding library itself
    // declares. It is the only entry in the returned list, so any layout id not handled by this
    // class or that mapper gets no binder through this dependency chain.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Resolution has three outcomes. An unknown layoutId returns null. A known layoutId whose root
   * view has no tag throws RuntimeException. A known layoutId with a tag that matches no case
   * branch throws IllegalArgumentException with the tag in the message. For example,
   * R.layout.view_share with tag "layout-land/view_share_0" gives key 36, enters the
   * LAYOUT_VIEWSHARE case, and returns a ViewShareLandBinding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // layoutId must be an R.layout value; anything else, including 0 or a negative number, gets 0
    // from the lookup and skips straight to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong here, so views from layouts this
      // class does not handle need no tag at all.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares a string literal to the tag with equals, so a tag that is not a String,
      // or a String with any other text, never matches and reaches that case's throw. Every key
      // from 1 to 40 has a case, and each case either returns or throws, so no known layout falls
      // through to the null below.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCATEGORY: {
          if ("layout/activity_category_0".equals(tag)) {
            return new ActivityCategoryBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_category is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLAUNCH: {
          if ("layout/activity_launch_0".equals(tag)) {
            return new ActivityLaunchBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_launch is invalid. Received: " + tag);
        }
        // activity_login has two tags, and the landscape one yields a different binding class from
        // the portrait one. The order of these two checks does not affect the result, because
        // equality on exact strings lets each tag match at most one branch.
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout-land/activity_login_0".equals(tag)) {
            return new ActivityLoginLandBinding(bindingComponent, view);
          }
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPLAYER: {
          if ("layout/activity_player_0".equals(tag)) {
            return new ActivityPlayerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_player is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSEARCH: {
          // The binding class for activity_search is ActivitySearchBinding2. The case label, the
          // tag and the error text still use activity_search, so renaming the class means changing
          // only this return.
          if ("layout/activity_search_0".equals(tag)) {
            return new ActivitySearchBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_search is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTROLLERTWITCH: {
          if ("layout/controller_twitch_0".equals(tag)) {
            return new ControllerTwitchBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for controller_twitch is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTROLLERYOUTUBE: {
          if ("layout/controller_youtube_0".equals(tag)) {
            return new ControllerYoutubeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for controller_youtube is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSTAR: {
          if ("layout/dialog_star_0".equals(tag)) {
            return new DialogStarBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_star is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTABOUTME: {
          if ("layout/fragment_aboutme_0".equals(tag)) {
            return new FragmentAboutmeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_aboutme is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHAT: {
          if ("layout/fragment_chat_0".equals(tag)) {
            return new FragmentChatBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_chat is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFAVORITE: {
          if ("layout/fragment_favorite_0".equals(tag)) {
            return new FragmentFavoriteBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_favorite is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFOLLOW: {
          if ("layout/fragment_follow_0".equals(tag)) {
            return new FragmentFollowBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_follow is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGAME: {
          if ("layout/fragment_game_0".equals(tag)) {
            return new FragmentGameBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_game is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOT: {
          if ("layout/fragment_hot_0".equals(tag)) {
            return new FragmentHotBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_hot is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAINHEADER: {
          if ("layout/fragment_main_header_0".equals(tag)) {
            return new FragmentMainHeaderBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main_header is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNEWS: {
          if ("layout/fragment_news_0".equals(tag)) {
            return new FragmentNewsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_news is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECORD: {
          if ("layout/fragment_record_0".equals(tag)) {
            return new FragmentRecordBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_record is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCHRESULT: {
          if ("layout/fragment_search_result_0".equals(tag)) {
            return new FragmentSearchResultBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search_result is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSET: {
          if ("layout/fragment_set_0".equals(tag)) {
            return new FragmentSetBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_set is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMABOUTME: {
          if ("layout/item_aboutme_0".equals(tag)) {
            return new ItemAboutmeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_aboutme is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCATEGORY: {
          if ("layout/item_category_0".equals(tag)) {
            return new ItemCategoryBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_category is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFOLLOW: {
          if ("layout/item_follow_0".equals(tag)) {
            return new ItemFollowBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_follow is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLIVECHANNEL: {
          if ("layout/item_live_channel_0".equals(tag)) {
            return new ItemLiveChannelBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_live_channel is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLIVECHANNELROUND: {
          if ("layout/item_live_channel_round_0".equals(tag)) {
            return new ItemLiveChannelRoundBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_live_channel_round is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLIVECHANNELUSERPICTURE: {
          if ("layout/item_live_channel_user_picture_0".equals(tag)) {
            return new ItemLiveChannelUserPictureBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_live_channel_user_picture is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLIVESEARCHRESULT: {
          if ("layout/item_live_search_result_0".equals(tag)) {
            return new ItemLiveSearchResultBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_live_search_result is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRECORD: {
          if ("layout/item_record_0".equals(tag)) {
            return new ItemRecordBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_record is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSEARCHHISTORY: {
          if ("layout/item_search_history_0".equals(tag)) {
            return new ItemSearchHistoryBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_search_history is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSEARCHPOP: {
          if ("layout/item_search_pop_0".equals(tag)) {
            return new ItemSearchPopBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_search_pop is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSHARE: {
          if ("layout/item_share_0".equals(tag)) {
            return new ItemShareBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_share is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTRACK: {
          if ("layout/item_track_0".equals(tag)) {
            return new ItemTrackBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_track is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBARSEARCH: {
          if ("layout/toolbar_search_0".equals(tag)) {
            return new ToolbarSearchBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_search is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWASKLOGIN: {
          if ("layout/view_ask_login_0".equals(tag)) {
            return new ViewAskLoginBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_ask_login is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWINNERWEB: {
          if ("layout/view_inner_web_0".equals(tag)) {
            return new ViewInnerWebBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_inner_web is invalid. Received: " + tag);
        }
        // Like activity_login, view_share has a landscape tag with its own binding class,
        // ViewShareLandBinding, and a portrait tag that gives ViewShareBinding. Adding a third
        // variant of this layout would need another tag check here and another put in
        // TagLayoutMap.
        case  LAYOUT_VIEWSHARE: {
          if ("layout-land/view_share_0".equals(tag)) {
            return new ViewShareLandBinding(bindingComponent, view);
          }
          if ("layout/view_share_0".equals(tag)) {
            return new ViewShareBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_share is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSHARERECYCLER: {
          if ("layout/view_share_recycler_0".equals(tag)) {
            return new ViewShareRecyclerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_share_recycler is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWVIDEOCONTROLLER: {
          if ("layout/view_video_controller_0".equals(tag)) {
            return new ViewVideoControllerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_video_controller is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWVIDEOOFFLINE: {
          if ("layout/view_video_offline_0".equals(tag)) {
            return new ViewVideoOfflineBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_video_offline is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWVIDEOPLAYER: {
          if ("layout/view_video_player_0".equals(tag)) {
            return new ViewVideoPlayerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_video_player is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup returned 0, that is when layoutId is not one of the 40 layouts
    // registered in the static block.
    return null;
  }

  /**
   * Handles a layout whose inflated content is an array of root views rather than one. Only the
   * first view's tag is checked, and then only when layoutId is one of the 40 known layouts.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before the lookup, so views[0] below is never read out of
    // bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is inspected; the tags of later views in the array are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // With a non-empty array, the outcome is either the RuntimeException above for an untagged
    // first view of a known layout, or this null. No binding object is built on this path for any
    // layout id.
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = TagLayoutMap.tagToLayoutId.get(tag);
    // The null check comes before unboxing; returning tmpVal directly for an unknown tag would
    // throw NullPointerException when it converts to int.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * The map is kept in a nested holder class, so it is built on the first read of tagToLayoutId,
   * that is the first getLayoutId call with a non-null tag, and not when the outer class loads.
   * The class is abstract and has no members besides the map, so it is never instantiated.
   */
  private static abstract class TagLayoutMap {
    final static HashMap<String, Integer> tagToLayoutId;

    static {
      // The capacity of 42 matches the 42 puts below: one tag for each of the 40 layouts, plus the
      // extra landscape tags of activity_login and view_share.
      tagToLayoutId = new HashMap<String, Integer>(42);
      tagToLayoutId.put("layout/activity_category_0", com.valdanex.R.layout.activity_category);
      tagToLayoutId.put("layout/activity_launch_0", com.valdanex.R.layout.activity_launch);
      // The landscape and portrait tags both map to the same resource id. This is the reverse of
      // the single-view getDataBinder, where the same id goes through one case and the tag then
      // picks the binding class.
      tagToLayoutId.put("layout-land/activity_login_0", com.valdanex.R.layout.activity_login);
      tagToLayoutId.put("layout/activity_login_0", com.valdanex.R.layout.activity_login);
      tagToLayoutId.put("layout/activity_main_0", com.valdanex.R.layout.activity_main);
      tagToLayoutId.put("layout/activity_player_0", com.valdanex.R.layout.activity_player);
      tagToLayoutId.put("layout/activity_search_0", com.valdanex.R.layout.activity_search);
      tagToLayoutId.put("layout/controller_twitch_0", com.valdanex.R.layout.controller_twitch);
      tagToLayoutId.put("layout/controller_youtube_0", com.valdanex.R.layout.controller_youtube);
      tagToLayoutId.put("layout/dialog_star_0", com.valdanex.R.layout.dialog_star);
      tagToLayoutId.put("layout/fragment_aboutme_0", com.valdanex.R.layout.fragment_aboutme);
      tagToLayoutId.put("layout/fragment_chat_0", com.valdanex.R.layout.fragment_chat);
      tagToLayoutId.put("layout/fragment_favorite_0", com.valdanex.R.layout.fragment_favorite);
      tagToLayoutId.put("layout/fragment_follow_0", com.valdanex.R.layout.fragment_follow);
      tagToLayoutId.put("layout/fragment_game_0", com.valdanex.R.layout.fragment_game);
      tagToLayoutId.put("layout/fragment_hot_0", com.valdanex.R.layout.fragment_hot);
      tagToLayoutId.put("layout/fragment_main_header_0", com.valdanex.R.layout.fragment_main_header);
      tagToLayoutId.put("layout/fragment_news_0", com.valdanex.R.layout.fragment_news);
      tagToLayoutId.put("layout/fragment_record_0", com.valdanex.R.layout.fragment_record);
      tagToLayoutId.put("layout/fragment_search_result_0", com.valdanex.R.layout.fragment_search_result);
      tagToLayoutId.put("layout/fragment_set_0", com.valdanex.R.layout.fragment_set);
      tagToLayoutId.put("layout/item_aboutme_0", com.valdanex.R.layout.item_aboutme);
      tagToLayoutId.put("layout/item_category_0", com.valdanex.R.layout.item_category);
      tagToLayoutId.put("layout/item_follow_0", com.valdanex.R.layout.item_follow);
      tagToLayoutId.put("layout/item_live_channel_0", com.valdanex.R.layout.item_live_channel);
      tagToLayoutId.put("layout/item_live_channel_round_0", com.valdanex.R.layout.item_live_channel_round);
      tagToLayoutId.put("layout/item_live_channel_user_picture_0", com.valdanex.R.layout.item_live_channel_user_picture);
      tagToLayoutId.put("layout/item_live_search_result_0", com.valdanex.R.layout.item_live_search_result);
      tagToLayoutId.put("layout/item_record_0", com.valdanex.R.layout.item_record);
      tagToLayoutId.put("layout/item_search_history_0", com.valdanex.R.layout.item_search_history);
      tagToLayoutId.put("layout/item_search_pop_0", com.valdanex.R.layout.item_search_pop);
      tagToLayoutId.put("layout/item_share_0", com.valdanex.R.layout.item_share);
      tagToLayoutId.put("layout/item_track_0", com.valdanex.R.layout.item_track);
      tagToLayoutId.put("layout/toolbar_search_0", com.valdanex.R.layout.toolbar_search);
      tagToLayoutId.put("layout/view_ask_login_0", com.valdanex.R.layout.view_ask_login);
      tagToLayoutId.put("layout/view_inner_web_0", com.valdanex.R.layout.view_inner_web);
      // Same pairing as activity_login: two tags and one resource id. Each tag string must match
      // the literal compared in the LAYOUT_VIEWSHARE case, or the same view would resolve here but
      // throw in getDataBinder.
      tagToLayoutId.put("layout-land/view_share_0", com.valdanex.R.layout.view_share);
      tagToLayoutId.put("layout/view_share_0", com.valdanex.R.layout.view_share);
      tagToLayoutId.put("layout/view_share_recycler_0", com.valdanex.R.layout.view_share_recycler);
      tagToLayoutId.put("layout/view_video_controller_0", com.valdanex.R.layout.view_video_controller);
      tagToLayoutId.put("layout/view_video_offline_0", com.valdanex.R.layout.view_video_offline);
      tagToLayoutId.put("layout/view_video_player_0", com.valdanex.R.layout.view_video_player);
    }
  }

  /**
   * Like TagLayoutMap, this holder fills its table on first use, here the first
   * convertBrIdToString call.
   */
  private static class InnerBrLookup {
    /**
     * Keys are the integer values of the BR fields and values are their names. The capacity of 5
     * equals the five puts below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      // Each string is the BR field's own name, so convertBrIdToString turns a property id back
      // into the property name used in binding expressions. Adding a bindable property needs a
      // matching put here, or its id converts to null.
      sKeys.put(com.valdanex.BR._all, "_all");
      sKeys.put(com.valdanex.BR.item, "item");
      sKeys.put(com.valdanex.BR.selected, "selected");
      sKeys.put(com.valdanex.BR.starMode, "starMode");
      sKeys.put(com.valdanex.BR.viewModel, "viewModel");
    }
  }
}

/*
 * Shows one picture that, when tapped, plays a short bounce and then either opens a web link or
 * starts a video screen. onCreate reads the image source, link, title, url name and platform from
 * the arguments and sets up an analytics tracker and the image loader. onCreateView then loads the
 * picture and attaches the click handler. The isClick flag is set when the animation starts and
 * cleared after it ends, so taps during the bounce are ignored. Before navigating, an analytics
 * event is sent: the link itself when one is set, otherwise the platform and url name.
 */
package com.valdanex.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.valdanex.R;
import com.valdanex.activity.VideoPlay;
import com.valdanex.activity.VideoPlayVaughn;

public class BigBlockPictureFragment extends Fragment {

    /**
     * Captured in onCreate; used as the context for the video intent and for the transition
     * override.
     */
    public FragmentActivity fragmentActivity;

    private View view;
    private ImageView imageView;

    /**
     * All five are read from the arguments in onCreate and can be null when an argument is absent.
     */
    private String title;
    private String imageSrc;
    private String eventUrl;
    private String urlName;
    private String platform;

    /**
     * Only held as a field; each animation end builds a fresh intent.
     */
    private Intent intent;

    private Tracker tracker;
    private GoogleAnalytics googleAnalytics;

    private DisplayImageOptions displayImageOptions;

    /**
     * Blocks a second bounce and navigation from starting while one is already running.
     */
    private Boolean isClick = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentActivity = getActivity();

        imageSrc = getArguments().getString("imageSrc");
        eventUrl = getArguments().getString("eventUrl");
        title = getArguments().getString("title");
        urlName = getArguments().getString("urlName");
        platform = getArguments().getString("platform");

        // Built from the tracking id in resources with advertising id collection enabled; it sends
        // the tap events below.
        googleAnalytics = GoogleAnalytics.getInstance(fragmentActivity);
        tracker = googleAnalytics.newTracker(getString(R.string.ga_track_id));
        tracker.enableAdvertisingIdCollection(true);

        // Initialises the image loader singleton with defaults before the picture is requested in
        // onCreateView.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity()));

        // Images are cached in memory and on disk, EXIF orientation is applied, and the picture
        // fades in over 1000 ms.
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(1000))
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated fresh on every call; no earlier view is kept.
        view = inflater.inflate(R.layout.item_big_block_picture, container, false);
        imageView = (ImageView) view.findViewById(R.id.imageView);

        ImageLoader.getInstance().displayImage(imageSrc, imageView, displayImageOptions);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // A tap is accepted only while no bounce is running. The flag is set in
                // onAnimationStart, which runs once start() is called.
                if (!isClick) {
                    try {
                        AnimatorSet animatorSet = new AnimatorSet();

                        // Grows to 110% on both axes, then shrinks back to normal size.
                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1, 1.1f);
                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1, 1.1f);
                        ObjectAnimator scaleXX = ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1);
                        ObjectAnimator scaleYY = ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1);

                        animatorSet.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                // Set as the set starts, so later taps are ignored until
                                // onAnimationEnd clears it.
                                isClick = true;
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Any failure in tracking or navigation is swallowed here so that
                                // isClick is still cleared below.
                                try {

                                    // A non-empty eventUrl takes priority: it is reported as the
                                    // event action and opened with a view intent, and the video
                                    // fields go unused.
                                    if (!TextUtils.isEmpty(eventUrl)) { // linked
                                        tracker.send(new HitBuilders.EventBuilder()
                                                .setCategory(getString(R.string.ga_big_block))
                                                .setAction(eventUrl)
                                                .build());

                                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(eventUrl));
                                        startActivity(intent);

                                    } else { // video page

                                        // Without a link, the action joins platform and url name
                                        // with a slash; platform "p" and urlName "n" give "p/n".
                                        tracker.send(new HitBuilders.EventBuilder()
                                                .setCategory(getString(R.string.ga_big_block))
                                                .setAction(platform + "/" + urlName)
                                                .build());

                                        intent = new Intent();

                                        // The "vaughn" platform opens VideoPlayVaughn; every other
                                        // value opens VideoPlay.
                                        if (platform.equals("vaughn")) {
                                            intent.setClass(fragmentActivity, VideoPlayVaughn.class);
                                        } else {
                                            intent.setClass(fragmentActivity, VideoPlay.class);
                                        }

                                        // The video screen receives the url name, title and
                                        // platform, plus the big-block label as the source of the
                                        // visit.
                                        intent.putExtra("urlName", urlName);
                                        intent.putExtra("title", title);
                                        intent.putExtra("platform", platform);
                                        intent.putExtra("resource", getString(R.string.ga_big_block));
                                        startActivity(intent);
                                        // Slides the new screen in from the right as it starts.
                                        fragmentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    }
                                } catch (Exception e) {

                                }

                                // Cleared whether navigation succeeded or failed, so the picture
                                // accepts the next tap.
                                isClick = false;
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });

                        // Each of the four animators runs for 100 ms with deceleration.
                        animatorSet.setDuration(100);
                        animatorSet.setInterpolator(new DecelerateInterpolator());
                        // The X and Y scale-ups run together, and both scale-downs start after
                        // them, so the bounce lasts about 200 ms before onAnimationEnd fires.
                        animatorSet.play(scaleX).with(scaleY).before(scaleXX).before(scaleYY);
                        animatorSet.start();
                    } catch (Exception e) {

                    }
                }
            }
        });

        return view;
    }
}

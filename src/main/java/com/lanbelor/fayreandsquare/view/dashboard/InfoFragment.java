/*
 * Shows an auto-rotating carousel of demo screens with a star position indicator, and sends any
 * tap to the not-registered screen. The image and background resource arrays are obtained in
 * onAttach and recycled in onDetach, so the adapter can only build pages while the fragment is
 * attached. onCreateView builds the pager and a Timer that advances one page every five seconds,
 * wrapping back to the first. Rotation stops when the pager is touched or the fragment pauses.
 */
package com.lanbelor.fayreandsquare.view.dashboard;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.base.activity.BaseContentNavigationActivity;
import com.lanbelor.fayreandsquare.base.view.BaseFragment;

import java.util.Timer;
import java.util.TimerTask;

public class InfoFragment extends BaseFragment {
    /**
     * Number of demo images, set in onAttach; it drives the adapter count, the indicator and the
     * point where rotation wraps.
     */
    private int pageCount = 0;

    private RatingBar pagerPosition;
    private Timer timer;
    /**
     * Parallel resource arrays indexed by page; the background array may be empty.
     */
    private TypedArray demoScreenImages, demoScreenBackgrounds;

    @Override
    public void onPause() {
        super.onPause();
        // A cancelled Timer cannot schedule again, so rotation restarts only when onCreateView
        // creates a new one.
        timer.cancel();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        demoScreenImages = getResources().obtainTypedArray(R.array.demo_screens);
        demoScreenBackgrounds = getResources().obtainTypedArray(R.array.demo_screens_backgrounds);
        pageCount = demoScreenImages.length();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // onAttach obtains them again.
        demoScreenImages.recycle();
        demoScreenBackgrounds.recycle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View fragmentView = inflater.inflate(R.layout.dashboard_info_box, container, false);
        PagerAdapter pagerAdapter = new InfoPagerAdapter();
        ViewPager viewPager = ((ViewPager) fragmentView.findViewById(R.id.info_pager));
        pagerPosition = ((RatingBar) fragmentView.findViewById(R.id.info_pager_position));

        // Rotate images
        timer = new Timer();
        TimerTask task = new ChangePageTask(viewPager);
        // First advance after five seconds, then one every five seconds.
        timer.scheduleAtFixedRate(task, 5000, 5000);

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            private float delta = 10.0f;
            private float start = 0.0f;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch stops automatic rotation for the rest of this view's life.
                timer.cancel();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        start = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Same tap rule as the offers pager: less than 10 pixels of horizontal
                        // travel counts as a tap.
                        if (Math.abs(start - event.getX()) < delta) {
                            ((BaseContentNavigationActivity) getBaseActivity()).getLeftNavigationFragment().showNotRegistered();
                            return true;
                        }

                        start = 0.0f;
                        break;
                }

                return false;
            }
        });


        viewPager.setCurrentItem(0);
        // Keeps every other page alive; for example, 4 demo screens give a limit of 3.
        viewPager.setOffscreenPageLimit(pageCount - 1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                pagerPosition.setRating(position + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // With one screen or none, the indicator keeps the visibility set in its layout.
        if (pageCount > 1) {
            pagerPosition.setNumStars(pageCount);
            pagerPosition.setStepSize(1f);
            pagerPosition.setRating(1f);
            pagerPosition.setVisibility(View.VISIBLE);
        }

        viewPager.invalidate();

        return fragmentView;
    }

    private class ChangePageTask extends TimerTask {
        private ViewPager pager;
        private int page = 0;

        public ChangePageTask(ViewPager pager) {
            this.pager = pager;
            this.page = pager.getCurrentItem();
        }

        @Override
        public void run() {
            // Wraps around: with 3 pages the sequence is 1, 2, 0, 1. This runs on the timer's
            // thread, so the page change is posted to the UI thread.
            page = (page + 1) % pageCount;

            if (pager != null) { // Only if available
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pager.setCurrentItem(page);
                    }
                });
            }
        }
    }

    private class InfoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent because a PagerAdapter must add its page to the container
            // itself, which happens below.
            View pagerPage = getActivity().getLayoutInflater().inflate(R.layout.dashboard_info_pager_item, null);

            // Backgrounds are optional, and a missing entry falls back to transparent.
            if (demoScreenBackgrounds.length() > 0) {
                ImageView backgroundView = (ImageView) pagerPage.findViewById(R.id.info_pager_item_background);
                Glide.with(getActivity().getApplicationContext()) // Load the resource image
                        .load(Integer.valueOf(demoScreenBackgrounds.getResourceId(position, android.R.color.transparent)))
                        .priority(Priority.IMMEDIATE)
                        .centerCrop()
                        .into(backgroundView);
            }

            ImageView imageView = (ImageView) pagerPage.findViewById(R.id.info_pager_item_image);
            // A missing image entry falls back to demoscreen01.
            Glide.with(getActivity().getApplicationContext()) // Load the resource image
                    .load(Integer.valueOf(demoScreenImages.getResourceId(position, R.drawable.demoscreen01)))
                    .priority(Priority.IMMEDIATE)
                    .fitCenter()
                    .into(imageView);

            // Add the view to the container just before returning
            container.addView(pagerPage);
            return pagerPage;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Cancels the image's pending load before its view leaves the container.
            Glide.clear(((View) object).findViewById(R.id.info_pager_item_image));
            container.removeView((View) object);
        }
    }
}

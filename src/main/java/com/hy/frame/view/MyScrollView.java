/*
 * Shows a swipeable, auto-advancing strip of images loaded by URL in a ViewPager that fills this
 * layout. Callers buffer URLs with addImage, publish them with show, and start the timed loop with
 * startAuto. The adapter reads only the published list, so buffered URLs stay invisible until show
 * runs. The flip runnable runs on the main looper and reschedules itself until the view is
 * detached.
 */
package com.hy.frame.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hy.frame.util.HyUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播: addImage 加入图片地址, show 显示, startAuto 每 3 秒翻一页
 */
public class MyScrollView extends FrameLayout {
    private static final long INTERVAL = 3000;
    private final ViewPager pager;
    /**
     * URLs collected by addImage; the pager never reads this list directly.
     */
    private final List<String> urls = new ArrayList<>();
    /**
     * 已显示的图片, show() 时从 urls 复制
     */
    private final List<String> shown = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable flip = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 page there is nothing to turn, but the loop still reschedules below, so
            // pages published later start turning without another startAuto call.
            if (shown.size() > 1) {
                // Wraps to the first page with animation: with 3 images at index 2, (2 + 1) % 3 =
                // 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % shown.size(), true);
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(new ImageAdapter());
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addImage(String url) {
        urls.add(url);
    }

    public void clear() {
        urls.clear();
        shown.clear();
        pager.getAdapter().notifyDataSetChanged();
    }

    public void show() {
        shown.clear();
        shown.addAll(urls);
        pager.getAdapter().notifyDataSetChanged();
    }

    public void startAuto() {
        // Removing first keeps repeated startAuto calls from stacking several loops that would
        // turn pages more often than every INTERVAL.
        handler.removeCallbacks(flip);
        handler.postDelayed(flip, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop so a detached pager is no longer turned; after reattaching, startAuto has
        // to be called again to resume.
        handler.removeCallbacks(flip);
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView img = new ImageView(container.getContext());
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String url = shown.get(position);
            // Entries that fail HyUtil.isNoEmpty get a blank page instead of an image load.
            if (HyUtil.isNoEmpty(url)) {
                Picasso.with(container.getContext()).load(url).into(img);
            }
            container.addView(img, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity.
            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 内容更新后重建所有页
            return POSITION_NONE;
        }
    }
}

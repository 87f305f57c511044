// Stand-in for the banner library (com.youth.banner), which no registry here serves: shows its
// images through the loader one at a time, turning every delay while auto-play runs, with a dot
// per image marking the current one for CIRCLE_INDICATOR.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private int bannerStyle;
    private ImageLoader imageLoader;
    private List<?> images = new ArrayList<>();
    private int delayTime = 2000;
    private int current;
    private LinearLayout indicator;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            show((current + 1) % images.size());
            postDelayed(this, delayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setImages(List<?> images) {
        this.images = images;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void start() {
        removeAllViews();
        for (Object image : images) {
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            imageLoader.displayImage(getContext(), image, view);
        }
        indicator = new LinearLayout(getContext());
        if (bannerStyle == BannerConfig.CIRCLE_INDICATOR) {
            int size = (int) (8 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < images.size(); i++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.setMargins(size / 2, size, size / 2, size);
                indicator.addView(new View(getContext()), lp);
            }
        }
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        show(0);
    }

    public void startAutoPlay() {
        removeCallbacks(turn);
        if (images.size() > 1) {
            postDelayed(turn, delayTime);
        }
    }

    public void stopAutoPlay() {
        removeCallbacks(turn);
    }

    private void show(int position) {
        current = position;
        for (int i = 0; i < images.size(); i++) {
            getChildAt(i).setVisibility(i == position ? VISIBLE : INVISIBLE);
            if (i < indicator.getChildCount()) {
                indicator.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
            }
        }
    }
}

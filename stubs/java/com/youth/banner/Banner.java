// Stand-in for the Banner carousel library: a view that shows its images one at a time through
// an ImageLoader, with a dot indicator, turning to the next image every delay while auto play is on.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ImageView> imageViews = new ArrayList<ImageView>();
    private final List<View> dots = new ArrayList<View>();
    private LinearLayout indicator;
    private List<?> images = new ArrayList<Object>();
    private ImageLoader imageLoader;
    private int bannerStyle;
    private int animation;
    private int delayTime = 2000;
    private boolean autoPlay = true;
    private int indicatorGravity = BannerConfig.CENTER;
    private int current;
    private boolean started;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            show((current + 1) % imageViews.size());
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This setter and the ones after it return nothing, unlike the Banner library, whose setters
     * return the Banner so that calls can be chained before start().
     */
    public void setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setBannerAnimation(int animation) {
        this.animation = animation;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
    }

    public void setImages(List<?> images) {
        this.images = images;
    }

    /** Builds one ImageView per image, shows the first and starts turning. */
    public void start() {
        handler.removeCallbacks(turn);
        removeAllViews();
        imageViews.clear();
        dots.clear();
        indicator = null;
        for (Object image : images) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), image, imageView);
            }
            imageView.setVisibility(GONE);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            imageViews.add(imageView);
        }
        if (bannerStyle == BannerConfig.CIRCLE_INDICATOR && imageViews.size() > 1) {
            indicator = new LinearLayout(getContext());
            int size = (int) (8 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < imageViews.size(); i++) {
                View dot = new View(getContext());
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(Color.WHITE);
                dot.setBackground(circle);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMargins(size / 2, size, size / 2, size);
                indicator.addView(dot, params);
                dots.add(dot);
            }
            addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | indicatorGravity));
        }
        started = true;
        current = -1;
        if (!imageViews.isEmpty()) {
            show(0);
        }
        schedule();
    }

    private void show(int index) {
        final int previous = current;
        current = index;
        ImageView next = imageViews.get(index);
        next.setVisibility(VISIBLE);
        next.bringToFront();
        if (indicator != null) {
            indicator.bringToFront();
        }
        for (int i = 0; i < imageViews.size(); i++) {
            if (i != index && i != previous) {
                imageViews.get(i).setVisibility(GONE);
            }
            if (i < dots.size()) {
                dots.get(i).setAlpha(i == index ? 1f : 0.4f);
            }
        }
        if (previous < 0 || previous == index) {
            return;
        }
        final ImageView previousView = imageViews.get(previous);
        // Only Transformer.Stack is animated here, and only once the view has a width; any other
        // value swaps the images at once. The library instead turns pages in a ViewPager and takes
        // a transformer class rather than an int.
        if (animation == Transformer.Stack && getWidth() > 0) {
            next.setTranslationX(getWidth());
            next.animate().translationX(0).setDuration(400).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (current != previous) {
                        previousView.setVisibility(GONE);
                    }
                }
            });
        } else {
            previousView.setVisibility(GONE);
        }
    }

    private void schedule() {
        handler.removeCallbacks(turn);
        if (started && autoPlay && imageViews.size() > 1) {
            handler.postDelayed(turn, delayTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}

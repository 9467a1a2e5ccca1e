// Stand-in for the BGABanner library (not served here): a banner that shows one inflated item view
// per model in a ViewPager, lets the caller fill each item, advances on its own and reports clicks.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout holding a ViewPager and, when tips are given, a caption line at the bottom.
 */
public class BGABanner extends FrameLayout {

    /**
     * Fills one item view with its model when the page is created.
     */
    public interface Adapter {
        void fillBannerItem(BGABanner banner, View itemView, Object model, int position);
    }

    /**
     * Told when the user taps an item.
     */
    public interface Delegate {
        void onBannerItemClick(BGABanner banner, View itemView, Object model, int position);
    }

    /** Time each page stays before the banner moves on. */
    private static final long AUTO_PLAY_INTERVAL_MS = 3000;

    private final ViewPager viewPager;
    private final TextView tipView;
    private final List<Object> models = new ArrayList<>();
    private List<String> tips;
    private int itemLayoutId;
    private Adapter adapter;
    private Delegate delegate;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (models.size() > 1) {
                // The modulo sends the last page back to page 0, scrolling back across every page,
                // and the page count is just the number of models; the library instead gives the
                // pager a much larger count, so its auto play keeps moving forward past the last
                // model.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % models.size(), true);
            }
            scheduleAutoPlay();
        }
    };

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        // The attribute set goes only to FrameLayout and is never read here, so the layout's own
        // banner attributes have no effect; the library reads them to set things such as its
        // indicator and play interval.
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        tipView = new TextView(context);
        tipView.setTextColor(0xFFFFFFFF);
        tipView.setBackgroundColor(0x66000000);
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        tipView.setPadding(padding, padding / 2, padding, padding / 2);
        tipView.setVisibility(GONE);
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTip(position);
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Shows one page per model, each inflated from the given layout. Tips may be null.
     */
    public void setData(@LayoutRes int layoutResId, List<?> models, List<String> tips) {
        this.itemLayoutId = layoutResId;
        this.models.clear();
        if (models != null) {
            this.models.addAll(models);
        }
        this.tips = tips;
        viewPager.setAdapter(new ItemPagerAdapter());
        showTip(0);
        scheduleAutoPlay();
    }

    private void showTip(int position) {
        if (tips != null && position < tips.size()) {
            tipView.setText(tips.get(position));
            tipView.setVisibility(VISIBLE);
        } else {
            tipView.setVisibility(GONE);
        }
    }

    /**
     * Moves on only while attached and with more than one page, so a hidden banner does not keep
     * posting work.
     */
    private void scheduleAutoPlay() {
        removeCallbacks(autoPlayTask);
        if (models.size() > 1 && isAttachedToWindow()) {
            postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL_MS);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Paused while the user's finger is down, so a swipe is not overtaken by a timed move.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(autoPlayTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scheduleAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    private class ItemPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View itemView = LayoutInflater.from(container.getContext())
                    .inflate(itemLayoutId, container, false);
            Object model = models.get(position);
            if (adapter != null) {
                adapter.fillBannerItem(BGABanner.this, itemView, model, position);
            }
            itemView.setOnClickListener(v -> {
                if (delegate != null) {
                    delegate.onBannerItemClick(BGABanner.this, v, model, position);
                }
            });
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}

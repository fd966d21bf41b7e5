/*
 * Builds an introduction page whose button opens a full-screen overlay holding a two-card pager.
 * initView inflates the page and, through initCardPagerView, prepares the overlay view, the card
 * list and the adapter ahead of time. onClick then adds the overlay to the WindowManager, jumps
 * between the two cards, or removes the overlay, with mAdded tracking whether it is attached. The
 * page-change listener swaps the arrow button backgrounds, and destroy detaches the overlay and
 * clears the cards and the pager.
 */
package com.ellaza.meldeza.launcher.view.message;

import android.content.Context;
import android.graphics.PixelFormat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 介绍界面
 *
 */
public class ChildIntroduceView extends AbsChildView implements View.OnClickListener {
    private Context mContext = null;
    private ViewPager mViewPager = null;
    private CardPagerAdapter mCardPagerAdapter = null;
    /**
     * Pages backing CardPagerAdapter; the adapter reads this list directly, so its size is the
     * page count, which is two after initView.
     */
    private List<View> mCards = null;
    /**
     * Overlay root inflated in initCardPagerView and reused for every show and dismiss; it holds
     * the pager and the three navigation buttons.
     */
    private View mMoreView = null;
    /**
     * True while mMoreView is attached to the window manager; it stops the same view being added
     * twice and tells destroy whether removal is needed.
     */
    private boolean mAdded = false;

    public ChildIntroduceView(Context context) {
        mContext = context;
        mAdded = false;
        mCards = new ArrayList<>();
    }

    @Override
    public View initView() {
        // Reset before rebuilding, since the overlay created below has not been attached yet.
        mAdded = false;
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_introduce_view, null, false);
        Button introduce = (Button) view.findViewById(R.id.action_introduce);

        // Builds the overlay now, so onClick only has to attach it to the window manager.
        initCardPagerView();

        introduce.setOnClickListener(this);

        return view;
    }

    private void initCardPagerView() {
        mMoreView = LayoutInflater.from(mContext).inflate(R.layout.layout_introduce_more_view, null, false);
        Button previous = (Button) mMoreView.findViewById(R.id.action_pager_previous);
        Button last = (Button) mMoreView.findViewById(R.id.action_pager_last);
        Button dismiss = (Button) mMoreView.findViewById(R.id.action_pager_card_dismiss);
        mViewPager = (ViewPager) mMoreView.findViewById(R.id.view_introduce_pager);

        View card1st = LayoutInflater.from(mContext).inflate(R.layout.layout_introduce_card_1st, null);
        View card2st = LayoutInflater.from(mContext).inflate(R.layout.layout_introduce_card_2st, null);
        // The pager starts on card 0, so the previous arrow starts in its disabled look;
        // onPageSelected keeps the arrows in step after that.
        previous.setBackground(mContext.getResources().getDrawable(R.drawable.introduce_pager_pre_invalid));
        mCards.add(card1st);
        mCards.add(card2st);
        mCardPagerAdapter = new CardPagerAdapter();
        mViewPager.setAdapter(mCardPagerAdapter);
        mViewPager.setOnPageChangeListener(onPageChangeListener);

        last.setOnClickListener(this);
        previous.setOnClickListener(this);
        dismiss.setOnClickListener(this);
    }

    @Override
    public void loadingPageData() {

    }

    @Override
    public void destroy() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The overlay is removed only when mAdded says it is attached, because
        // WindowManager.removeView throws for a view it does not hold.
        if (mMoreView != null) {
            if (mAdded) {
                windowManager.removeView(mMoreView);
                mMoreView = null;
            }
        }
        mAdded = false;
        if (mCards != null) {
            mCards.clear();
        }
        if (mViewPager != null) {
            // Detaches the card views from the pager before the reference is dropped.
            mViewPager.removeAllViews();
            mViewPager = null;
        }
    }

    @Override
    public void onClick(View v) {
        WindowManager windowManager = null;
        switch (v.getId()) {
            case R.id.action_pager_card_dismiss:
                // Clearing the flag lets the introduce button attach the same overlay again, since
                // mMoreView is kept rather than nulled.
                mAdded = false;
                windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                if (mMoreView != null) {
                    windowManager.removeView(mMoreView);
                }
                break;
            case R.id.action_pager_previous:
                if (mViewPager != null) {
                    int currentItem = mViewPager.getCurrentItem();
                    // Index 0 is the first card; changing the page fires onPageSelected, which
                    // restyles the arrows.
                    if (currentItem != 0) {
                        mViewPager.setCurrentItem(0);
                    }
                }
                break;
            case R.id.action_pager_last:
                if (mViewPager != null) {
                    int currentItem = mViewPager.getCurrentItem();
                    // Index 1 is the last of the two cards built in initCardPagerView.
                    if (currentItem != 1) {
                        mViewPager.setCurrentItem(1);
                    }
                }
                break;
            case R.id.action_introduce:
                // Ignored while the overlay is attached, so repeated taps add it once and log the
                // statistics event once per opening.
                if (!mAdded) {
                    StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Message_KnowMore");
                    mAdded = true;
                    windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.MATCH_PARENT;
                    // Full-size window with the status bar hidden and an RGBA_8888 surface, so the
                    // overlay covers the whole screen.
                    params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    params.format = PixelFormat.RGBA_8888;
                    windowManager.addView(mMoreView, params);
                    // Each opening starts on the first card, wherever the previous opening was
                    // dismissed.
                    mViewPager.setCurrentItem(0);
                }
                break;
            default:
                break;
        }

    }

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Buttons are looked up on each call because only mMoreView is kept; the null check
            // skips restyling after destroy.
            if (mMoreView != null) {
                Button previous = (Button) mMoreView.findViewById(R.id.action_pager_previous);
                Button last = (Button) mMoreView.findViewById(R.id.action_pager_last);
                // With two cards, position 0 disables the previous arrow and any other position
                // disables the last arrow; e.g. selecting 1 gives previous its selector and last
                // its invalid drawable.
                if (position == 0) {
                    previous.setBackground(mContext.getResources().getDrawable(R.drawable.introduce_pager_pre_invalid));
                    last.setBackground(mContext.getResources().getDrawable(R.drawable.introduce_pager_last_selector));
                } else {
                    previous.setBackground(mContext.getResources().getDrawable(R.drawable.introduce_pager_pre_selector));
                    last.setBackground(mContext.getResources().getDrawable(R.drawable.introduce_pager_last_invalid));
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Serves the views in mCards directly: each page's key object is the view itself, which is why
     * isViewFromObject compares by identity.
     */
    public class CardPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mCards.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view at that position rather than the passed object; both are the same
            // view, because instantiateItem returns mCards.get(position).
            container.removeView(mCards.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mCards.get(position));
            return mCards.get(position);
        }
    }
}

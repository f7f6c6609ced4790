package com.evvevik.magictrader.cn.common.view.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.view.tab.adapter.TabPagerAdapter;

/**
 * To be used with ViewPager to provide a tab indicator component which give constant feedback as to
 * the user's scroll progress.
 * <p>
 * To use the component, simply add it to your view hierarchy. Then in your
 * {@link android.app.Activity} or {@link android.support.v4.app.Fragment} call
 * {@link #setViewPager(DynamicViewPager)} providing it the ViewPager this layout is being used for.
 * <p>
 * The colors can be customized via the {@link TabColorizer} interface which provides you complete
 * control over which color is used for any individual position.
 * <p>
 * The views used as tabs can be customized by calling {@link #setCustomTabView(int, int)},
 * providing the layout ID of your custom layout.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Allows complete control over the colors drawn in the tab layout. Set with
     * {@link #setCustomTabColorizer(TabColorizer)}.
     */
    public interface TabColorizer {

        /**
         * @return return the color of the indicator used when {@code position} is selected.
         */
        int getIndicatorColor(int position);

        /**
         * @return return the color used to draw the divider at the position indicated.
         */
        int getDividerColor(int position);
        
        /**
         * @return return the background color of the selected tab's title at {@code position}.
         */
        int getHighlightColor(int position);

    }

    /**
     * The single child of this scroll view. Tab indices equal child indices in this strip.
     */
    private final TabStrip tabStrip;

    private int tabLayoutResId;

    private int tabTextViewId;

    private int tabImageViewId;

    private int scrollOffset;

    private DynamicViewPager viewPager;

    private ViewPager.OnPageChangeListener pageChangeListener;

    private TabColorizer tabColorizer;
    
    /**
     * Index of the highlighted tab. It is passed to tabStrip.getChildAt and cast, so it must stay
     * within the tab count.
     */
    private int selectedPosition = 0;
    
    private Context context;
    
    private int tabWidth = 0;
 
    private int tabMinHeight = 0;
    
    private float tabTextSize = 0;
    
    private NestedScrollView scrollContainer = null;
    
    private View scrollTarget = null;

    public SlidingTabLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        final Resources resources = context.getResources();
        
        // Needs a BaseActivity context. Any exception, including a failed cast, stores -1.
        // populateTabStrip applies these sizes only when they are above 0.
        try {
        	tabTextSize = ((BaseActivity)context).getThemeResolver().getDimension(R.attr.tab_text_size);
        } catch (Exception e) {
        	tabTextSize = -1;
        }
        
        try {
        	tabMinHeight = (int)((BaseActivity)context).getThemeResolver().getDimension(R.attr.tab_min_height);
        } catch (Exception e) {
        	tabMinHeight = -1;
        }
        
        // Example: a 1080 px wide screen at density 3 gives (1080 - 90 - 1) / 5 = 197 px per tab,
        // using integer division.
        tabWidth = (resources.getDisplayMetrics().widthPixels - (int)(30 * getResources().getDisplayMetrics().density) - 1) / 5;
        
        this.setHorizontalScrollBarEnabled(false);
        this.setFillViewport(true);
        // scrollToTab subtracts this, so a selected tab past the first stops one tab width from
        // the left edge and the previous tab stays visible.
        scrollOffset = tabWidth;

        tabStrip = new TabStrip(context);

        this.addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

    }

    /**
     * Set the custom {@link TabColorizer} to be used.
     */
    public void setCustomTabColorizer(final TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    /**
     * Set the custom layout to be inflated for the tab views.
     *
     * @param layoutResId Layout id to be inflated
     * @param textViewId id of the {@link TextView} in the inflated view
     */
    public void setCustomTabView(final int layoutResId, final int textViewId) {
        tabLayoutResId = layoutResId;
        tabTextViewId = textViewId;
        // -1 means no image view; populateTabStrip looks one up only for ids above 0.
        tabImageViewId = -1;
    }

    /**
     * Sets the associated view pager. Note that the assumption here is that the pager content
     * (number of tabs and tab titles) does not change after this call has been made.
     */
    public void setViewPager(final DynamicViewPager viewPager) {
        // Old tabs are dropped first. With a null pager the strip stays empty.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new InternalPageChangeListener());
            populateTabStrip();
        }
    }

    /**
     * Create a default view to be used for tabs. This is called if a custom tab view is not set via
     * {@link #setCustomTabView(int, int)}.
     */
    @SuppressLint({ "NewApi", "InlinedApi" })
    protected TextView createDefaultTabView(final Context context) {
        final TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // If we're running on Honeycomb or newer, then we can use the Theme's
            // selectableItemBackground to ensure that the View has a pressed state
            final TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                    outValue, true);
            textView.setBackgroundResource(outValue.resourceId);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // If we're running on ICS or newer, enable all-caps to match the Action Bar tab style
            textView.setAllCaps(true);
        }

        final int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);

        return textView;
    }
    
    private void populateTabStrip() {
        // The pager's adapter must be a TabPagerAdapter, or this cast throws.
        final TabPagerAdapter  adapter = (TabPagerAdapter) viewPager.getAdapter();
        final TabClickListener tabClickListener = new TabClickListener();

        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            View tabView = null;
            TextView tabTitleView = null;
            ImageView itemImageView = null;

            // With a custom layout, tabTextViewId must name a TextView inside it, because the
            // title view is used without a null check.
            if (tabLayoutResId != 0) {
                // If there is a custom tab view layout id set, try and inflate it
                tabView = LayoutInflater.from(getContext()).inflate(tabLayoutResId, tabStrip, false);
                tabTitleView = (TextView) tabView.findViewById(tabTextViewId);
                tabView.setMinimumWidth(tabWidth);
                tabTitleView.setMinWidth(tabWidth);
                
                if(tabMinHeight > 0){
                	tabView.setMinimumHeight(tabMinHeight);
                	tabTitleView.setMinimumHeight(tabMinHeight);
                }
                
                if(tabTextSize > 0){
                	tabTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                }
                
                if (tabImageViewId > 0){
                	itemImageView = (ImageView)tabView.findViewById(tabImageViewId);
                }
                
            }

            if (itemImageView != null){
                itemImageView.setImageResource(adapter.getPageIconResId(i));
            }

            if (tabView == null) {
				tabView = createDefaultTabView(getContext());

            }

            // Whichever path is taken, the tab must end with a TextView title before setText.
            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }

            tabTitleView.setText(adapter.getPageTitle(i));
            
            // Posted because this tab is not yet in tabStrip. The runnable runs after the loop has
            // added every tab. It needs a tab root that is a LinearLayout and a colorizer already
            // set through setCustomTabColorizer.
            if (selectedPosition == i) {
            	tabTitleView.post(new Runnable() {
					
					@Override
					public void run() {
						((LinearLayout)tabStrip.getChildAt(selectedPosition)).getChildAt(0).setBackgroundColor(tabColorizer.getHighlightColor(selectedPosition));
					}
				});
            }

            tabView.setOnClickListener(tabClickListener);

			// Replaces the inflated layout params so each tab wraps its content. Its width then
			// comes from the minimum width set above.
			tabView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
            
            tabStrip.addView(tabView);
        }

        
    }
    

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * positionOffset is in pixels. Example: a tab with left 400, no offset and scrollOffset 197
     * scrolls to 203. Tab 0 with no offset scrolls to its own left edge, so it is not pushed off
     * screen.
     */
    private void scrollToTab(final int tabIndex, final int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        final View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            if (tabIndex > 0 || positionOffset > 0) {
                // If we've scrolled to a tab, or we have an offset, we scroll
                targetScrollX -= scrollOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {

        private int scrollState;

        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        	
        	// Sent before the range check, so receivers get MENU_POS even when the strip has no
        	// tab at that position.
        	Intent intent = new Intent("MENU_ITEM_UPDATE");
        	intent.putExtra("MENU_POS", position);
        	android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        	
            final int tabStripChildCount = tabStrip.getChildCount();
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }

            tabStrip.setScrollPosition(position, positionOffset);

            final View selectedTitle = tabStrip.getChildAt(position);
            // Turns the fractional offset into pixels of the current tab. Example: 0.5 on a 200 px
            // tab gives 100.
            final int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;
            scrollToTab(position, extraOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
            // Kept so that onPageSelected can choose how to react to a new position.
            scrollState = state;

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        /**
         * The highlight moves only in the IDLE and SETTLING states. In other states
         * selectedPosition is left unchanged. Only the settling branch pins the scroll target.
         */
        @Override
        public void onPageSelected(final int position) {
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setScrollPosition(position, 0f);
                ((LinearLayout)tabStrip.getChildAt(selectedPosition)).getChildAt(0).setBackgroundColor(0);
                ((LinearLayout)tabStrip.getChildAt(position)).getChildAt(0).setBackgroundColor(tabColorizer.getHighlightColor(position));
                scrollToTab(position, 0);
                selectedPosition = position;
            } 
            if(scrollState == ViewPager.SCROLL_STATE_SETTLING) {
                ((LinearLayout)tabStrip.getChildAt(selectedPosition)).getChildAt(0).setBackgroundColor(0);
            	((LinearLayout)tabStrip.getChildAt(position)).getChildAt(0).setBackgroundColor(tabColorizer.getHighlightColor(position));
            	selectedPosition = position;
            	pinScrollTarget();
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

    }

    private class TabClickListener implements OnClickListener {

        @Override
        public void onClick(final View v) {
            // Matches the clicked view against the tab roots by identity. A click on a view that
            // is not a direct child of the strip does nothing.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    pinScrollTarget();
                    return;
                }
            }
        }
    }
   
    /**
     * If either argument is null, pinScrollTarget does nothing.
     */
    public void setScrollTarget(NestedScrollView scrollContainer, View scrollTarget) {
        this.scrollContainer = scrollContainer;
        this.scrollTarget = scrollTarget;
    }
    
    /**
     * Posted so it runs after pending layout. It scrolls the container up only when it is scrolled
     * past the target's top, and it never scrolls down.
     */
    public void pinScrollTarget() {
        if (scrollContainer == null || scrollTarget == null){
            return;
        }
        
        scrollContainer.post(new Runnable() {
            public void run() {
                if (scrollContainer.getScrollY() > scrollTarget.getTop()) {
                    scrollContainer.scrollTo(0, scrollTarget.getTop());
                }
            }
        });
    }



}

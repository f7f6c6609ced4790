/*
 * Builds a tabbed pager screen. Once the view is inflated, it asks the subclass for its page
 * fragments, hands them to a TabPagerAdapter on a DynamicViewPager, and attaches a
 * SlidingTabLayout to that pager. Each tab's colours are read from its fragment's theme
 * attributes. The same list backs both the adapter's pages and the colorizer, so tab position i
 * always takes its pages and colours from fragment i. The public helpers for minimum height,
 * sticky tag and scroll binding act on views looked up in onViewCreated, so that method must run
 * first; selectPage instead does nothing when called too early.
 */
package com.evvevik.magictrader.cn.common.view.tab;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.fragment.QuoteFragment;
import com.evvevik.magictrader.cn.common.view.tab.adapter.TabPagerAdapter;

import java.util.LinkedList;

/**
 * Hosts a tab strip over a pager whose pages are the fragments from createTabFragments. Subclasses
 * supply those fragments and may override onActionClick.
 */
public abstract class TabFragment extends BaseFragment {

    /**
     * Header container that setSticky marks through its view tag; assigned in onViewCreated.
     */
    private LinearLayout stickyHeader;
    private Button actionButton;

    // The adapter for accessing the tab data
    private FragmentStatePagerAdapter pagerAdapter;
    // The main view component
    private DynamicViewPager viewPager;

    private SlidingTabLayout tabLayout;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container itself.
        final View rootView = inflater.inflate(R.layout.fragment_tabs, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Initialize the content fragments for the tabs
        final LinkedList<QuoteFragment> items = createTabFragments();

        // Create an adapter that when requested, will return a fragment representing an object
        // in the collection.
        pagerAdapter = new TabPagerAdapter(getParentActivity(),getFragmentManager(), items);

        viewPager = (DynamicViewPager) view.findViewById(R.id.tab_view_pager);
        // Keeps up to five pages on each side of the current one alive, so switching between
        // nearby tabs does not rebuild their fragments' views.
        viewPager.setOffscreenPageLimit(5);

        viewPager.setAdapter(pagerAdapter);

        tabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tab_layout);

        // Each tab takes its colours from the theme entries of its fragment
        tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Resources.getColor(int, Theme) exists from API 23 (M), and older devices use the
                // one-argument form. Both branches turn the fragment's colour attribute into a
                // resource id through the activity's theme resolver.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return getParentActivity().getResources().getColor(getParentActivity().getThemeResolver().getResourceId(items.get(position).getIndicatorColorAttr()));
                }
                else {
                    return getParentActivity().getResources().getColor(getParentActivity().getThemeResolver().getResourceId(items.get(position).getIndicatorColorAttr()), getParentActivity().getTheme());
                }
            }

            @Override
            public int getDividerColor(int position) {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return getParentActivity().getResources().getColor(getParentActivity().getThemeResolver().getResourceId(items.get(position).getDividerColorAttr()));
                }
                else {
                    return getParentActivity().getResources().getColor(getParentActivity().getThemeResolver().getResourceId(items.get(position).getDividerColorAttr()), getParentActivity().getTheme());
                }
            }

            @Override
            public int getHighlightColor(int position) {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return getParentActivity().getResources().getColor(getParentActivity().getThemeResolver().getResourceId(items.get(position).getHighlightColorAttr()));
                }
                else {
                    return getParentActivity().getResources().getColor(getParentActivity().getThemeResolver().getResourceId(items.get(position).getHighlightColorAttr()), getParentActivity().getTheme());
                }
            }
        });

        tabLayout.setCustomTabView(R.layout.tab_indicator, R.id.tab_title);

        tabLayout.setViewPager(viewPager);

        stickyHeader = (LinearLayout) view.findViewById(R.id.sticky_header);
        actionButton = (Button) view.findViewById(R.id.action_button);
        // A click on the action button goes to onActionClick, which does nothing unless a subclass
        // overrides it.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick();
            }
        });

    }

    /**
     * Dereferences a view assigned in onViewCreated, so a call made before that throws
     * NullPointerException.
     */
    public void setPagerMinHeight(int minHeight)
    {
        viewPager.setMinHeight(minHeight);
    }

    public void setSticky(boolean isSticky)
    {
        // The flag is kept only as the header's tag: true stores the marker string, false stores
        // an empty string rather than null.
        if(isSticky) {
            stickyHeader.setTag("sticky-nonconstant");
        }
        else {
            stickyHeader.setTag("");
        }
    }

    /**
     * Passes both views straight to the tab strip; tabLayout only exists after onViewCreated has
     * run.
     */
    public void bindScrollView(NestedScrollView scrollView, View scrollTarget)
    {
        tabLayout.setScrollTarget(scrollView, scrollTarget);
    }

    protected void onActionClick(){};

    /**
     * Called from onViewCreated. A null result gives the adapter an empty list, so no pages
     * appear.
     */
    public abstract LinkedList<QuoteFragment> createTabFragments();

    /**
     * Any exception from setCurrentItem is discarded, including the NullPointerException raised
     * before onViewCreated assigns viewPager, so a failed call leaves the selection unchanged.
     */
    public void selectPage(int i) {
        try
        {
            viewPager.setCurrentItem(i);
        }
        catch(Exception e)
        {

        }
    };

    @Override
    public void onResume()
    {
        super.onResume();
    }
}

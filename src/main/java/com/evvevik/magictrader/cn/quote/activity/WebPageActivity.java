/*
 * Hosts a web-based quote sub page, with an optional title header above a content area. onCreate
 * binds the two frames, chooses and commits the fragments from the intent's ACTIVITY_ARGUMENT
 * extra, and builds a receiver that re-weights the two frames on orientation broadcasts. The
 * receiver only gets broadcasts between onStartListening and onStopListening, which register and
 * unregister it with LocalBroadcastManager. onDestroy releases the ButterKnife bindings.
 */
package com.evvevik.magictrader.cn.quote.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.quote.fragment.HeaderWebTitleFragment;
import com.evvevik.magictrader.cn.quote.fragment.web.SubPageFragment;
import com.evvevik.magictrader.cn.quote.fragment.web.WebPageFragment;

public class WebPageActivity extends BaseActivity {

    //Header
    @BindView(R.id.flWebTopRankHeader)
    FrameLayout flWebTopRankHeader;

    //Content
    @BindView(R.id.flWebTopRankContent)
    FrameLayout flWebTopRankContent;

    private HeaderWebTitleFragment headerFragment;

    /**
     * Kept so onDestroy can release the bindings made in onCreate.
     */
    private Unbinder unbinder;

    private IntentFilter filter;
    private BroadcastReceiver orientationReceiver;
    /**
     * Holds the last orientation reported by a broadcast. It starts as portrait and is set from
     * the ORIENTATION extra, which defaults to true when absent.
     */
    private boolean portrait = true;

    @Override
    protected int[] getToolbarIds() {
        // There are no toolbar ids, and a new empty array is returned on each call.
        return new int[]{};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webPageActivity);

        unbinder = ButterKnife.bind(this);

        // Runs after bind because it reads the ids of the bound frames.
        setupFragments();

        // The filter and receiver are created here but only registered in onStartListening, so
        // both must exist before that hook runs.
        filter = new IntentFilter();
        filter.addAction("QUOTE_WEBVIEW_ORIENTATION");
        // Re-weights header and content when the web view switches orientation; the header is hidden in landscape
        orientationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals("QUOTE_WEBVIEW_ORIENTATION")) {
                    portrait = intent.getBooleanExtra("ORIENTATION", true);
                    if(portrait) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                LinearLayout.LayoutParams webTopRankHeaderParam = (LinearLayout.LayoutParams) flWebTopRankHeader.getLayoutParams();
                                // Both branches keep the two weights summing to 2135. In portrait
                                // the header gets 161/2135 (about 7.5%) of the weighted share and
                                // the content gets 1974/2135 (about 92.5%). In landscape the
                                // header's weight drops to 0 and the content takes all 2135.
                                webTopRankHeaderParam.weight = 161.0f;
                                LinearLayout.LayoutParams webTopRankContentParam = (LinearLayout.LayoutParams) flWebTopRankContent.getLayoutParams();
                                webTopRankContentParam.weight = 1974.0f;
                                // setLayoutParams is called so the changed weights take effect;
                                // editing the params object alone does not request a new layout.
                                flWebTopRankHeader.setLayoutParams(webTopRankHeaderParam);
                                flWebTopRankContent.setLayoutParams(webTopRankContentParam);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                LinearLayout.LayoutParams webTopRankHeaderParam = (LinearLayout.LayoutParams) flWebTopRankHeader.getLayoutParams();
                                webTopRankHeaderParam.weight = 0.0f;
                                LinearLayout.LayoutParams webTopRankContentParam = (LinearLayout.LayoutParams) flWebTopRankContent.getLayoutParams();
                                webTopRankContentParam.weight = 2135.0f;
                                flWebTopRankHeader.setLayoutParams(webTopRankHeaderParam);
                                flWebTopRankContent.setLayoutParams(webTopRankContentParam);
                            }
                        });
                    }
                }

            }
        };
    }

    @Override
    protected void switchFragment(FragmentId id, Bundle data) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The unbinder can be used once; a second unbind would throw.
        unbinder.unbind();
    }

    private void setupFragments() {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // The header fragment is added only when the activity has not requested landscape. Any
        // other requested orientation, including unspecified, gets the header.
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            headerFragment = new HeaderWebTitleFragment();

            Bundle arguments = new Bundle();
            // The header gets only the page name and query string, each defaulting to "" when
            // missing.
            arguments.putString("QUOTE_WEBVIEW_BASE_PAGENAME", this.getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getString("QUOTE_WEBVIEW_BASE_PAGENAME", ""));
            arguments.putString("QUOTE_WEBVIEW_BASE_QUERYSTRING", this.getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getString("QUOTE_WEBVIEW_BASE_QUERYSTRING", ""));
            headerFragment.setArguments(arguments);
            fragmentTransaction.replace(flWebTopRankHeader.getId(), headerFragment, HeaderWebTitleFragment.class.getName());
        }

        String requiredPageName = this.getIntent().getBundleExtra("ACTIVITY_ARGUMENT").getString("QUOTE_WEBVIEW_BASE_PAGENAME", "");
        // Seven page names show SubPageFragment, with the whole ACTIVITY_ARGUMENT bundle as its
        // arguments. "sectorranksetting" shows WebPageFragment with no arguments. Any other name,
        // including "" when the key is missing, adds no content fragment, though the transaction
        // is still committed.
        if(requiredPageName.equals("toprank") || requiredPageName.equals("toprank_setting") || requiredPageName.equals("ipo") ||
                requiredPageName.equals("sectorrank") || requiredPageName.equals("sector") ||
                requiredPageName.equals("bonds_detail") || requiredPageName.equals("ah")){
            SubPageFragment subPageFragment = new SubPageFragment();
            subPageFragment.setArguments(this.getIntent().getBundleExtra("ACTIVITY_ARGUMENT"));
            fragmentTransaction.replace(flWebTopRankContent.getId(), subPageFragment, SubPageFragment.class.getName());
        } else if(requiredPageName.equals("sectorranksetting")) {
            WebPageFragment webPageFragment = new WebPageFragment();
            fragmentTransaction.replace(flWebTopRankContent.getId(), webPageFragment, WebPageFragment.class.getName());
        }

        fragmentTransaction.commit();
    }

    @Override
    protected void onStartListening() {
        // The receiver is registered with the local broadcast manager, so only broadcasts sent
        // through LocalBroadcastManager in this app reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(orientationReceiver, filter);
    }

    @Override
    protected void onStopListening() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(orientationReceiver);
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.WEB_SUB_PAGE;
    }
}

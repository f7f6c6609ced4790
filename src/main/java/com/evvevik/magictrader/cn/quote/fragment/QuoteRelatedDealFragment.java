/*
 * Shows two chart images for one quote and refreshes them while the view is visible. onCreateView
 * sizes the charts from the screen and reads the quote number and market from the arguments.
 * onStart decides whether the feed streams and, when HKEX's feed streams, prepares a single-thread
 * executor and a refresh task; onResume then either schedules that task every minute or requests
 * the charts once, and onPause cancels the schedule. requestCharts asks ChartRequestManager for
 * chart types 37 and 36, whose images come back through onImageReady under the listenerId
 * registered in ImageListenerRegistry. Each reply goes to the inherited handler, which swaps the
 * new bitmap into the matching ImageView and recycles the old one.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.chart.dispatch2.ChartRequestManager;
import com.evvevik.chart.dispatch2.ImageListenerRegistry;
import com.evvevik.chart.error.MissingParameterException;
import com.evvevik.chart.listener2.ImageListener;
import com.evvevik.magictrader.cn.common.display.AppState;
import com.evvevik.magictrader.cn.common.display.ByteIdPool;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.QuoteFeedType;
import com.evvevik.magictrader.cn.common.fragment.QuoteFragment;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.quote.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The fragment for deal details.
 *
 */
public class QuoteRelatedDealFragment extends QuoteFragment implements ImageListener {

    /**
     * Null when no arguments were passed; requestCharts then sends nothing.
     */
    private String quoteNum;
    /**
     * Used as the key into AppState's pending requests; null without arguments.
     */
    private Market market;
    private int titleResId = R.string.quote_related_deal_title;
    /**
     * Computed in onStart and passed to both chart requests.
     */
    private boolean streaming;
    /**
     * Computed from the display in onCreateView and sent with every request.
     */
    private int chartHeight = 0;
    private int chartWidth = 0 ;
    /**
     * This one list, holding "14", is the value in both maps below, so a change to it affects
     * both.
     */
    private static final ArrayList<String> periodList = new ArrayList<>();
    /**
     * Filled in the static block with key "20" mapped to periodList, and sent with chart type 36.
     */
    private static final HashMap<String,ArrayList<String>> periodsFor36;
    /**
     * Filled with key "19" mapped to periodList, and sent with chart type 37.
     */
    private static final HashMap<String,ArrayList<String>> periodsFor37;
    /**
     * Current drawables, kept so the previous bitmap can be recycled when a new one arrives.
     */
    private BitmapDrawable mfiDrawable = null;
    private BitmapDrawable vwapDrawable= null;
    /**
     * -1 means no id is held from ByteIdPool.
     */
    private byte listenerId = -1;

    static{
        periodList.add("14");
        periodsFor36 = new HashMap<String, ArrayList<String>>();
        periodsFor36.put("20", periodList);
        periodsFor37 = new HashMap<String, ArrayList<String>>();
        periodsFor37.put("19", periodList);
    }
    private Unbinder unbinder;

    @BindView(R.id.ivMfiMf)
    ImageView ivMfiMf;
    @BindView(R.id.ivVwap)
    ImageView ivVwap;

    /**
     * Refresh task.
     */
    private ScheduledExecutorService refreshExecutor = null;

    /**
     * Created only in onStart when HKEX's pending type is STREAMING; while it is null, onResume
     * makes a single request.
     */
    private Runnable refreshTask = null;

    /**
     * Non-null while a schedule runs; onPause cancels and clears it.
     */
    private ScheduledFuture<?> refreshFuture = null;

    /**
     * Period between scheduled runs; the first run has no delay.
     */
    private int refreshIntervalMs = 60 * 1000; // 60 seconds.

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quote_related_deal, container, false);

        unbinder = ButterKnife.bind(this, view);
        // Width is widthPixels / (density / 1.5). With 1080 px at density 3.0 the divisor is 2.0,
        // giving 540, and the height is 540 × 0.75 = 405. At density 1.5 the width equals the
        // screen width.
        chartWidth=(int) ((float)getResources().getDisplayMetrics().widthPixels/(getResources().getDisplayMetrics().density/1.5f));
        chartHeight = (int)(chartWidth*0.75f);
        // Without arguments, quoteNum and market stay null.
        if (getArguments()!=null){
            quoteNum=getArguments().getString("DETAILSQUOTE_NUM");
            market=(Market) getArguments().getSerializable("DETAILSQUOTE_MAKRET");
        }

        // Assigns the same two ImageView fields again, by findViewById on the inflated view.
        bindViews(view);

        return view;
    }

    private void bindViews(View view) {
        ivMfiMf=(ImageView) view.findViewById(R.id.ivMfiMf);
        ivVwap=(ImageView) view.findViewById(R.id.ivVwap);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses this fragment's market, while the refresh decision below checks HKEX alone, so the
        // two can disagree.
        streaming = (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.STREAMING)
                || (AppState.getInstance().getPendingRequests().get(market) == QuoteFeedType.BMP);
        if (AppState.getInstance().getPendingRequests().get(Market.HKEX)  == QuoteFeedType.STREAMING) {
            // An executor left from an earlier start is reused; onDestroyView shuts it down and
            // nulls it.
            if (refreshExecutor == null) {
                refreshExecutor = Executors.newSingleThreadScheduledExecutor();
            }

            // A new task object on each start; it reads quoteNum when it runs, not when it is
            // created.
            refreshTask = new Runnable() {
                @Override
                public void run() {
                    requestCharts(quoteNum);
                }
            };
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // If a future is still held or no task exists, the charts are requested once on this
        // thread instead.
        if (refreshFuture == null && refreshTask != null) {
            // The quote feed is streaming, send a scheduled recurring request.
            refreshFuture = refreshExecutor.scheduleAtFixedRate(refreshTask, 0, refreshIntervalMs, TimeUnit.MILLISECONDS);
        } else {
            requestCharts(quoteNum);
        }
    }

    /**
     * cancel(true) may interrupt a request in progress. Nulling the future lets the next
     * onResume() schedule again on the same executor.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Cancel any pending refresh.
        if (refreshFuture != null && !refreshFuture.isCancelled()) {
            refreshFuture.cancel(true);
            refreshFuture = null;
        }
    }

    @Override
    public int getIndicatorColorAttr() {
        return R.attr.quote_related_deal_primary;
    }


    @Override
    public int getDividerColorAttr() {
        return R.attr.quote_related_deal_bid;
    }


    @Override
    public int getHighlightColorAttr() {
        return R.attr.quote_related_deal_ask;
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public int getTitleResId() {
        return this.titleResId;
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle args) {

    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.QUOTE_RELATED_DEAL_FRAGMENT;
    }

    /**
     * The id is taken once and kept across register and unregister cycles. It is returned to the
     * pool only in onDestroyView().
     */
    @Override
    public void registerReceivers() {
        if (listenerId==-1){
            listenerId = ByteIdPool.getInstance().acquire();
        }
        ImageListenerRegistry.getInstance().register(listenerId, this);
    }

    @Override
    public void unregisterReceivers() {
        // listenerId stays held after this call; only onDestroyView gives it back.
        ImageListenerRegistry.getInstance().unregister(listenerId);
    }

    /**
     * Gives the listener id back to the pool, shuts the refresh executor down (onStart makes a new
     * one) and clears the bound views. unbinder.unbind throws if it is reached a second time.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released before the reset to -1, so the next registerReceivers acquires a fresh id.
        ByteIdPool.getInstance().release(listenerId);
        listenerId = -1;
        if (refreshExecutor != null) {
            refreshExecutor.shutdownNow();
            refreshExecutor = null;
        }
        unbinder.unbind();//就是要关闭
    }

    //request the img of deal
    private void requestCharts(String quoteNum) {
        // An empty quote sends nothing and leaves both images as they are.
        if(!EmptyChecks.isEmpty(quoteNum)){
            // The two requests differ only in chart type and periods map. An exception from the
            // first skips the second.
            try {
                // Chart type 37 is shown in ivMfiMf.
                ChartRequestManager.getInstance().requestChart(
                        (byte) 37, (byte) 1,
                        streaming, quoteNum, (byte) 2,
                        (byte) 2,
                        "999", chartWidth, chartHeight,
                        "0", "6", "1", "1", null, false, "108", null,
                        periodsFor37, "-1", 1f, -1, null);
                // Chart type 36 is shown in ivVwap.
                ChartRequestManager.getInstance().requestChart(
                        (byte) 36, (byte) 1,
                        streaming, quoteNum, (byte) 2,
                        (byte) 2,
                        "999", chartWidth, chartHeight,
                        "0", "6", "1", "1", null, false, "108", null,
                        periodsFor36, "-1", 1f, -1, null);
            } catch (MissingParameterException e) {
                e.printStackTrace();
            } catch (LibraryNotLoadedException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onImageReady(final byte chartType, byte graphType, String quoteNum, final Bitmap bitmap) {
        // Work moves to the inherited handler. graphType and quoteNum are ignored, and chart types
        // other than 37 and 36 are dropped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (chartType== 37){
                    setMfiBitmap(bitmap);
                }else if (chartType== 36){
                    setVwapBitmap(bitmap);
                }
            }
        });
    }
    /**
     * Detaches the old drawable before recycling its bitmap, so the view never draws a recycled
     * one. A bitmap already recycled is not recycled again. The new bitmap is then wrapped and
     * set.
     */
    public void setMfiBitmap(Bitmap bitmap) {
        if (mfiDrawable!=null&&mfiDrawable.getBitmap()!=null&&!mfiDrawable.getBitmap().isRecycled()){
            ivMfiMf.setBackgroundDrawable(null);
            //先销毁
            mfiDrawable.getBitmap().recycle();
        }
        mfiDrawable = new BitmapDrawable(getResources(),bitmap);
        ivMfiMf.setBackgroundDrawable(mfiDrawable);
    }
    /**
     * Same steps as setMfiBitmap, for ivVwap and vwapDrawable.
     */
    public void setVwapBitmap(Bitmap bitmap) {
        if (vwapDrawable!=null&&vwapDrawable.getBitmap()!=null&&!vwapDrawable.getBitmap().isRecycled()){
            ivVwap.setBackgroundDrawable(null);
            //先销毁
            vwapDrawable.getBitmap().recycle();
        }
        vwapDrawable = new BitmapDrawable(getResources(),bitmap);
        ivVwap.setBackgroundDrawable(vwapDrawable);
    }
}

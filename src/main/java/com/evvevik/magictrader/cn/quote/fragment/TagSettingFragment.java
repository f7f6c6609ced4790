/*
 * Edits the tags of one watchlist symbol, identified by a symbol code and market passed in the
 * fragment arguments. onCreateView shows a fixed market chip, finds the matching entry in the
 * default watchlist, shows one chip per tag, and builds a frequent-tag list. Picks from the
 * frequent list, typed comma-separated tags and chip removals are staged in selectedTags and
 * removedTags, plus the chip rows. A local "SETTING_DONE" broadcast applies the staged changes to
 * the entry, saves the watchlists and switches back to the previous page with the same symbol.
 * onResume requests stock data, and onStockNameReply fills the name and code views from the reply.
 */
package com.evvevik.magictrader.cn.quote.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.events.EventBus;
import com.evvevik.events.RequestDispatcher;
import com.evvevik.access.error.LibraryNotLoadedException;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.ScreenName;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.display.MarketCodeConverter;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.fragment.snapshot.WatchlistBaseFragment;
import com.evvevik.magictrader.cn.common.util.BackPageStack;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.KeyboardUtil;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.watchlist.dao.WatchlistEntry;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager;
import com.evvevik.magictrader.cn.common.watchlist.manager.WatchlistManager2;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.net.listener.OnRetryListener;
import com.evvevik.quote.model.StockQuote;
import com.evvevik.quote.xml.QuoteUpdate;
import com.evvevik.session5.Session;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;

public class TagSettingFragment extends WatchlistBaseFragment
        implements View.OnClickListener, TextView.OnEditorActionListener, OnRetryListener {

    @BindView(R.id.iv_tag_setting_market)
    ImageView ivTagSettingMarket;
    @BindView(R.id.tv_tag_setting_name)
    TextView tvTagSettingName;
    @BindView(R.id.tv_tag_setting_code)
    TextView tvTagSettingCode;
    @BindView(R.id.tv_tag_setting_tags_label)
    TextView tvTagSettingTagsLabel;
    @BindView(R.id.iv_tag_setting_tags_label)
    ImageView ivTagSettingTagsLabel;
    @BindView(R.id.fl_tag_setting_current)
    FlowLayout flTagSettingCurrent;
    @BindView(R.id.tv_tag_setting_add_tag_label)
    TextView tvTagSettingAddTagLabel;
    @BindView(R.id.tv_tag_setting_frequent_tag_label)
    TextView tvTagSettingFrequentTagLabel;
    @BindView(R.id.fl_tag_setting_frequent)
    FlowLayout flTagSettingFrequent;
    @BindView(R.id.tv_tag_setting_custom_tag_label)
    TextView tvTagSettingCustomTagLabel;
    @BindView(R.id.et_tag_setting_custom_tag)
    EditText etTagSettingCustomTag;

    /**
     * Symbol code from the arguments, defaulting to an empty string when the key is absent; it is
     * used to match the watchlist entry and to filter stock replies.
     */
    private String quoteNum;
    private Market market;

    /**
     * The two markers tell onClick where a click came from: frequent chips carry frequentTagMarker
     * on the chip view itself, while current chips carry currentTagMarker on their remove icon.
     */
    private String frequentTagMarker = "FREQ_TAG";
    private String currentTagMarker = "CURRENT_TAG";

    /**
     * First entry in the default watchlist whose symbol and market both match; null when none
     * matches.
     */
    private WatchlistEntry watchlistEntry;

    private BroadcastReceiver settingDoneReceiver;
    private IntentFilter settingDoneFilter;

    /**
     * Staged tag list, starting as a copy of the entry's tags; it stays null when no entry
     * matches.
     */
    private ArrayList<String> selectedTags;
    /**
     * Tags removed through a chip's remove icon, applied to the entry before the additions.
     */
    private ArrayList<String> removedTags = new ArrayList<>();

    /**
     * Released in onDestroyView, which clears the bound view fields.
     */
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tag_setting, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Without arguments, quoteNum and market stay null, so no market chip is added and onStart
        // leaves the market icon unset.
        if (getArguments() != null) {
            quoteNum = getArguments().getString("DETAILSQUOTE_NUM", "");
            market = (Market)getArguments().getSerializable("DETAILSQUOTE_MAKRET");
            // The market chip is added before loadWatchlistEntry, so it always comes first in the
            // current-tag row.
            addMarketTag();
        }

        setLabelTexts();
        setEditorActionListener();
        // This must run before populateFrequentTags, which reads selectedTags to order the
        // frequent list.
        loadWatchlistEntry();
        populateFrequentTags();

        // The filter and receiver are only built here; registerReceivers hands both to
        // LocalBroadcastManager.
        settingDoneFilter = new IntentFilter();
        settingDoneFilter.addAction("SETTING_DONE");

        // Applies the tag changes to the entry, saves them and returns to the previous screen
        settingDoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() == "SETTING_DONE") {
                    // Removals run before additions, so a tag that was removed and then picked
                    // again ends up kept. For example, removing "A" and re-picking it leaves
                    // removedTags [A] and selectedTags [..., A], so removeEntry and then addEntry
                    // both run for "A".
                    for (String tag : removedTags) {
                        WatchlistManager.getInstance().removeEntry(watchlistEntry, tag);
                    }
                    for (String tag : selectedTags) {
                        WatchlistManager.getInstance().addEntry(watchlistEntry, tag);
                    }
                    WatchlistManager2.getInstance().saveLocalWatchlists(getParentActivity());

                    // The previous page is peeked before it is popped; the popped bundle then gets
                    // the symbol and market added, so the previous screen reopens on the same
                    // quote.
                    ScreenName screenName = BackPageStack.peekPreviousPage(getParentActivity());
                    Bundle args = BackPageStack.popPage(getParentActivity());
                    args.putString("DETAILSQUOTE_NUM", quoteNum);
                    args.putSerializable("DETAILSQUOTE_MAKRET", market);
                    getParentActivity().switchScreen(screenName, args);
                }
            }
        };

        return view;
    }

    /**
     * The chip shows the market's exchange code and hides its remove icon; it carries no marker,
     * so onClick ignores clicks on it and it cannot be removed.
     */
    private void addMarketTag() {
        LayoutInflater inflater = (LayoutInflater) getParentActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tagView = inflater.inflate(R.layout.item_tag, null, false);

        View ivTagRemove = tagView.findViewById(R.id.iv_tag_remove);
        ivTagRemove.setVisibility(View.GONE);
        ((TextView)tagView.findViewById(R.id.tv_tag_name)).setText(MarketCodeConverter.getInstance().toExchangeCode(market));
        flTagSettingCurrent.addView(tagView);
    }

    /**
     * A linear scan that stops at the first match. With no match, the method returns early, adds
     * no current chips and leaves selectedTags null.
     */
    private void loadWatchlistEntry() {
        ArrayList<WatchlistEntry> watchlist = getDefaultWatchlist().getItems();
        watchlistEntry = null;
        for (WatchlistEntry entry : watchlist) {
            if (entry.getSymbol().equals(quoteNum) && entry.getMarket().equals(market)) {
                watchlistEntry = entry;
                break;
            }
        }

        if (watchlistEntry == null) return;
        ArrayList<String> tags = watchlistEntry.getTags();
        int tagsCount = tags.size();
        LayoutInflater inflater = (LayoutInflater) getParentActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i=0; i<tagsCount; i++) {
            addCurrentTagView(inflater, tags.get(i));
        }

        // The tags are copied into a new list, so staged edits leave the entry's own tag list
        // unchanged until the broadcast applies them.
        selectedTags = new ArrayList<>();
        for (String tag : watchlistEntry.getTags()) {
            selectedTags.add(tag);
        }
    }

    /**
     * The remove icon receives the click listener and the marker, so onClick gets the icon and
     * removes its parent chip.
     */
    private void addCurrentTagView(LayoutInflater inflater, String tag) {
        View tagView = inflater.inflate(R.layout.item_tag, null, false);
        ((TextView)tagView.findViewById(R.id.tv_tag_name)).setText(tag);
        tagView.findViewById(R.id.iv_tag_remove).setVisibility(View.VISIBLE);
        tagView.findViewById(R.id.iv_tag_remove).setOnClickListener(this);
        tagView.findViewById(R.id.iv_tag_remove).setTag(currentTagMarker);
        flTagSettingCurrent.addView(tagView);
    }

    /**
     * Appends chips in two passes: first the staged tags, then each active-list name not already
     * staged. For example, selectedTags [A] and active list [A, B] give chips A then B. Callers
     * clear flTagSettingFrequent before calling, since this only appends.
     */
    private void populateFrequentTags() {
        LayoutInflater inflater = (LayoutInflater) getParentActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int tagsCount = 0;
        if (selectedTags != null) {
            tagsCount = selectedTags.size();
        }

        for (int i=0; i<tagsCount; i++) {
            View tagView = inflater.inflate(R.layout.item_tag, null, false);
            tagView.setTag(frequentTagMarker);
            tagView.setOnClickListener(this);
            ((TextView)tagView.findViewById(R.id.tv_tag_name)).setText(selectedTags.get(i));
            tagView.findViewById(R.id.iv_tag_remove).setVisibility(View.GONE);
            flTagSettingFrequent.addView(tagView);
        }

        tagsCount = WatchlistManager.getInstance().getActiveList().size();
        for (int i=0; i<tagsCount; i++) {
            if (selectedTags == null || !selectedTags.contains(WatchlistManager.getInstance().getActiveList().get(i))) {
                View tagView = inflater.inflate(R.layout.item_tag, null, false);
                tagView.setTag(frequentTagMarker);
                tagView.setOnClickListener(this);
                ((TextView) tagView.findViewById(R.id.tv_tag_name)).setText(WatchlistManager.getInstance().getActiveList().get(i));
                tagView.findViewById(R.id.iv_tag_remove).setVisibility(View.GONE);
                flTagSettingFrequent.addView(tagView);
            }
        }
    }

    private void setLabelTexts() {
        tvTagSettingTagsLabel.setText(R.string.setting_tags);
        tvTagSettingAddTagLabel.setText(R.string.add_tag);
        tvTagSettingFrequentTagLabel.setText(R.string.frequent_tag);
        tvTagSettingCustomTagLabel.setText(R.string.custom_tag);
        etTagSettingCustomTag.setHint(R.string.custom_tag_description);
    }

    private void setEditorActionListener() {
        etTagSettingCustomTag.setOnEditorActionListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // No request is sent for an empty symbol code; the reply arrives later through
        // onStockNameReply.
        if (!EmptyChecks.isEmpty(quoteNum)) {
            try {
                RequestDispatcher.getInstance().sendRequest(Session.getInstance().getBrokerId()
                        , Session.getInstance().getQuoteServiceUserId()
                        , Session.getInstance().getTgt()
                        , LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage())
                        , quoteNum
                        , MarketCodeConverter.getInstance().toExchangeCode(market));
            }  catch (LibraryNotLoadedException e) {
                // Failures are only printed, so the name and code views keep their previous text.
                e.printStackTrace();
            } catch (AppException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Markets with no case below leave the icon as it was.
        if (market == null) return;

        switch (market) {
            case HKEX:
                ViewStyler.setImageRes(ivTagSettingMarket, getParentActivity(), R.attr.ic_favourites_hk);
                break;
            case SH_N_CONNECT:
                ViewStyler.setImageRes(ivTagSettingMarket, getParentActivity(), R.attr.ic_favourites_shhk);
                break;
            case SZ_N_CONNECT:
                ViewStyler.setImageRes(ivTagSettingMarket, getParentActivity(), R.attr.ic_favourites_szhk);
                break;
            case USEX:
                ViewStyler.setImageRes(ivTagSettingMarket, getParentActivity(), R.attr.ic_favourites_us);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The manager's state is saved to preferences on every pause, whether or not the setting
        // was confirmed.
        WatchlistManager.getInstance().saveToPrefs(getParentActivity());
    }

    @Override
    public FragmentId getFragmentId() {
        // Identifies this screen to the host as the tag setting fragment.
        return FragmentId.TAG_SETTING_FRAGMENT;
    }

    @Override
    public void registerReceivers() {
        EventBus.getInstance().addListener(this);
        // Listening stops in unregisterReceivers, which removes the same listener and receiver.
        LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(settingDoneReceiver, settingDoneFilter);
    }

    @Override
    public void unregisterReceivers() {
        EventBus.getInstance().removeListener(this);
        LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(settingDoneReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStockNameReply(final QuoteUpdate quoteUpdate) {
        // The update runs through the inherited handler instead of in the calling thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
              // Only the first stock is used, and only when its code equals quoteNum, so replies
              // for other symbols are ignored.
              if (quoteUpdate.getStocks() != null && quoteUpdate.getStocks().size() > 0) {
                  StockQuote stock = quoteUpdate.getStocks().get(0);
                  if (stock.getCode().equals(quoteNum)) {
                      tvTagSettingName.setText(stock.getName());
                      tvTagSettingCode.setText(stock.getCode());
                  }
              }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Views without a marker, such as the market chip, are ignored.
        if (view.getTag() == null) return;

        if (view.getTag().equals(frequentTagMarker)) {
            // The clicked view is the frequent chip itself, so its name is read from its own text
            // view.
            String tag = ((TextView)view.findViewById(R.id.tv_tag_name)).getText().toString();
            // The check is against the staged selection. A new pick adds a current chip and
            // rebuilds the frequent list.
            if (!selectedTags.contains(tag)) {
                selectedTags.add(tag);

                LayoutInflater inflater = (LayoutInflater) getParentActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                addCurrentTagView(inflater, tag);

                flTagSettingFrequent.removeAllViews();
                populateFrequentTags();
            }
        } else if (view.getTag().equals(currentTagMarker)) {
            // The clicked view is the remove icon, so its parent is the chip to remove from the
            // current row.
            ViewGroup tagView = (ViewGroup) view.getParent();
            removedTags.add(((TextView)tagView.findViewById(R.id.tv_tag_name)).getText().toString());
            selectedTags.remove(((TextView)tagView.findViewById(R.id.tv_tag_name)).getText().toString());
            flTagSettingCurrent.removeView(tagView);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the Done action is consumed; returning false for other actions leaves them to
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            addTags(textView.getText().toString());
            // The field is cleared after its text is taken, ready for the next entry.
            textView.setText("");

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Hiding the keyboard is deferred through the handler, not done inside the
                    // editor callback.
                    KeyboardUtil.hideKeyboard(getParentActivity());
                }
            });
            return true;
        }

        return false;
    }

    /**
     * Splits on commas without trimming, so "a, b" yields "a" and " b". Trailing empty pieces are
     * dropped ("a," yields only "a"), but an empty input yields one empty string. Empty pieces are
     * skipped. Each other piece goes to addSymbol, and only pieces not already selected get a
     * chip. The frequent list is then rebuilt.
     */
    private void addTags(String tagTexts) {
        String[] tags = tagTexts.split(",");
        LayoutInflater inflater = (LayoutInflater) getParentActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (String tag : tags) {
            if (tag.isEmpty()) continue;
            WatchlistManager.getInstance().addSymbol(0, tag);

            if (selectedTags.indexOf(tag) < 0) {
                selectedTags.add(tag);
                addCurrentTagView(inflater, tag);
            }
        }
        flTagSettingFrequent.removeAllViews();
        populateFrequentTags();
    }

    /**
     * Child fragment switch requests have no effect on this screen.
     */
    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle args) {

    }
}

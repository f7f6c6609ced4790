/*
 * Shows one news article: a title, a subtitle with time and source, and an HTML body in a web
 * view, fetched with the ids from the NEWS_CONTENT_INFO argument. onResume applies the saved font
 * size and sends fetchContent. The reply reaches onResponse through the NewsDispatcher callback
 * added in registerReceivers and is drawn on the handler. A local SETTING_FONT_SIZE broadcast
 * resizes the text while the screen is open. Optional colour arguments set the background and text
 * colours, and fontColorHex carries the title colour into the HTML template used for the body.
 */
package com.evvevik.magictrader.cn.newsmodule.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvevik.news.NewsSource;
import com.evvevik.session5.Session;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.display.LanguageMapper;
import com.evvevik.magictrader.cn.common.enums.FragmentId;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.fragment.BaseFragment;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.news.data.callbacks.ContentCallback;
import com.evvevik.magictrader.cn.news.data.msg.response.NewsContentResponse;
import com.evvevik.magictrader.cn.news.data.msg.response.NewsResponse;
import com.evvevik.magictrader.cn.news.data.dispatch.NewsDispatcher;
import com.evvevik.magictrader.cn.news.data.dispatch.NewsRequestExecutor;
import com.evvevik.magictrader.cn.news.data.struct.NewsContentItem;
import com.evvevik.magictrader.cn.newsmodule.parcelable.NewsInfoParcelable;
import com.evvevik.magictrader.view.SecuredWebView;
import com.evvevik.security.hash.sha.Sha256;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NewsContentFragment extends BaseFragment implements ContentCallback, SecuredWebView.SslErrorListener {


    @BindView(R.id.tv_news_content_title)
    TextView tvNewsContentTitle;
    @BindView(R.id.tv_news_content_subtitle)
    TextView tvNewsContentSubtitle;
    @BindView(R.id.wv_news_content)
    SecuredWebView wvNewsContent;
    @BindView(R.id.iv_news_content_fav)
    ImageView ivNewsContentFav;
    @BindView(R.id.iv_news_content_share)
    ImageView ivNewsContentShare;
    @BindView(R.id.iv_news_content_alert)
    ImageView ivNewsContentAlert;
    @BindView(R.id.sv_fragment_news_content)
    ScrollView svFragmentNewsContent;

    Unbinder unbinder;

    /**
     * Read from NEWS_CONTENT_INFO in onCreateView; onResume relies on it for the source, group id
     * and news id.
     */
    private NewsInfoParcelable newsInfo;
    /**
     * Article from the latest accepted reply; each such reply replaces it.
     */
    private NewsContentItem newsItem;

    private BroadcastReceiver fontSizeReceiver;

    private IntentFilter fontSizeFilter;

    /**
     * Body text colour put into the HTML template; NEWS_MAIN_FONT_COLOR replaces it when that
     * argument is present.
     */
    private String fontColorHex = "#FFF";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.news_content_fragment, container, false);

        unbinder = ButterKnife.bind(this, rootView);

        if (getArguments() != null) {
            if (getArguments().getParcelable("NEWS_CONTENT_INFO") != null)
                newsInfo = getArguments().getParcelable("NEWS_CONTENT_INFO");
        }

        fontSizeFilter = new IntentFilter();
        fontSizeFilter.addAction("SETTING_FONT_SIZE");
        // Handles SETTING_FONT_SIZE using its FONT_SIZE extra, defaulting to 1. It receives
        // broadcasts only after registerReceivers registers it with the local broadcast manager.
        fontSizeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                if (intent.getAction().equals("SETTING_FONT_SIZE")) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            applyFontSize(intent.getIntExtra("FONT_SIZE", 1));
                        }
                    });
                }
            }
        };

        wvNewsContent.setWebChromeClient(new WebChromeClient());

        wvNewsContent.setWebViewClient(new SecuredWebView.SslErrorClient(this) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
    }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the view is switched to a blank page.
                view.loadUrl("about:blank");
            }
        });

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            wvNewsContent.setWebContentsDebuggingEnabled(false);
        }
        wvNewsContent.getSettings().setUseWideViewPort(true);
        wvNewsContent.getSettings().setSupportZoom(false);
        // Resources the article refers to are fetched from the network, never from the cache.
        wvNewsContent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wvNewsContent.getSettings().setAppCacheEnabled(false);

        // Transparent, so the scroll view's background, which NEWS_MAIN_BG_COLOR may set, shows
        // behind the article.
        wvNewsContent.setBackgroundColor(Color.TRANSPARENT);

        // Runs after binding, because it writes to the bound views.
        applyColorArguments();

        return rootView;
    }

    // Applies the colours passed in the arguments, then removes them
    private void applyColorArguments() {

        if (getArguments() != null) {
            if (getArguments().containsKey("NEWS_MAIN_BG_COLOR")) {
                svFragmentNewsContent.setBackgroundColor(getArguments().getInt("NEWS_MAIN_BG_COLOR"));
                // Each key is removed after use, so a later onCreateView with the same arguments
                // does not apply that colour again.
                getArguments().remove("NEWS_MAIN_BG_COLOR");
            }
            if (getArguments().containsKey("NEWS_MAIN_FONT_COLOR")) {
                tvNewsContentTitle.setTextColor(getArguments().getInt("NEWS_MAIN_FONT_COLOR"));
                // Drops the alpha byte of the ARGB int: 0xFF336699 gives "ff336699", and
                // substring(2) leaves "#336699".
                fontColorHex = "#" + Integer.toHexString(getArguments().getInt("NEWS_MAIN_FONT_COLOR")).substring(2);
                getArguments().remove("NEWS_MAIN_FONT_COLOR");
            }
            if (getArguments().containsKey("NEWS_SUB_FONT_COLOR")) {
                tvNewsContentSubtitle.setTextColor(getArguments().getInt("NEWS_SUB_FONT_COLOR"));
                getArguments().remove("NEWS_SUB_FONT_COLOR");
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The preferences file is named by the SHA-256 hex of the package name, and PreferenceKey
        // supplies the encoded key; 1 is used when nothing is stored.
        applyFontSize(getParentActivity().getSharedPreferences(Sha256.sha256Hex(getParentActivity().getPackageName().getBytes()), Context.MODE_PRIVATE).getInt(PreferenceKey.NEWS_CONTENT_FONT_SIZE.getEncodedKey(), 1));

        try {
            // Sent on every resume, so coming back to this screen requests the article again;
            // onResponse draws the reply.
            NewsRequestExecutor.getInstance().fetchContent(String.valueOf(Session.getInstance().getBrokerId()),
                    Session.getInstance().getQuoteServiceUserId(),
                    Session.getInstance().getTgt(),
                    "",
                    "",
                    LanguageMapper.getInstance().toCode(AppSettings.getInstance().getLanguage()),
                    newsInfo.getSource(), newsInfo.getGroupId(), newsInfo.getNewsId(), true);
        } catch (AppException e) {
            e.printStackTrace();
        }

        wvNewsContent.resumeFromActivity(getParentActivity());
    }

    @Override
    public void onPause() {
        super.onPause();

        wvNewsContent.pauseForActivity(getParentActivity());
    }

    private void applyFontSize(final int fontSize) {
        // Posted, so view changes run on the handler even when the broadcast receiver calls this.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Levels 0, 1 and 2 give title sizes 15, 17 and 19, subtitle sizes 10, 12 and 14,
                // and web text zoom of 100, 110 and 120 percent. Any other value changes nothing.
                switch (fontSize) {
                    case 0:
                        tvNewsContentTitle.setTextSize(15f);
                        tvNewsContentSubtitle.setTextSize(10f);
                        wvNewsContent.getSettings().setTextZoom(100 + (fontSize * 10));
                        break;
                    case 1:
                        tvNewsContentTitle.setTextSize(17f);
                        tvNewsContentSubtitle.setTextSize(12f);
                        wvNewsContent.getSettings().setTextZoom(100 + (fontSize * 10));
                        break;
                    case 2:
                        tvNewsContentTitle.setTextSize(19f);
                        tvNewsContentSubtitle.setTextSize(14f);
                        wvNewsContent.getSettings().setTextZoom(100 + (fontSize * 10));
                        break;
                }
            }
        });
    }

    @Override
    public FragmentId getFragmentId() {
        return FragmentId.NEWS_CONTENT;
    }

    @Override
    public void onChildFragmentSwitch(FragmentId fragmentId, Bundle bundle) {

    }

    @Override
    public void registerReceivers() {
        NewsDispatcher.getInstance().addContentCallback(this);
        // Paired with unregisterReceivers; the receiver and filter are created in onCreateView,
        // which must run first.
        LocalBroadcastManager.getInstance(getParentActivity()).registerReceiver(fontSizeReceiver, fontSizeFilter);
    }

    @Override
    public void unregisterReceivers() {
        NewsDispatcher.getInstance().removeContentCallback(this);
        LocalBroadcastManager.getInstance(getParentActivity()).unregisterReceiver(fontSizeReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Destroyed before unbind, which sets wvNewsContent to null.
        if (wvNewsContent != null)
            wvNewsContent.destroy();
        unbinder.unbind();
    }

    @Override
    public void onResponse(final NewsResponse<NewsContentResponse> newsResponse) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A reply is accepted only when both the envelope and its first response have
                // status 1. Unlike the list fragment, no meta tag is checked.
                if (newsResponse != null && newsResponse.getStatus() == 1 && newsResponse.getResponses().size() > 0 && newsResponse.getResponses().get(0).getStatus() == 1) {
                    if (newsResponse.getResponses().get(0).getData() != null) {
                        NewsContentResponse newsContentResponse = newsResponse.getResponses().get(0).getData();
                        newsItem = newsContentResponse.getNewsContentItem();

                        if (newsItem != null) {
                            NewsContentFragment.this.setTextOrHide(tvNewsContentTitle, newsItem.getTitle());
                            // With both parts resolved the subtitle reads "<time> | <source
                            // name>". A failed parse or an unknown source leaves that side empty,
                            // but the " | " still keeps the subtitle visible.
                            NewsContentFragment.this.setTextOrHide(tvNewsContentSubtitle, formatTime(newsItem.getTime()) + " | " + getSourceName(newsItem.getSource()));

                            // An empty body leaves the web view showing whatever it showed before.
                            if (!EmptyChecks.isEmpty(newsItem.getContent())) {
                                // Prepend the display template to the html content
                                wvNewsContent.loadDataWithBaseURL(null, getString(R.string.newscontent_display_js, fontColorHex, 12) +
                                                newsItem.getContent(),
                                        "text/html", "utf-8", null);
                            }
                        }
                    }
                }
            }
        });
    }

    private void setTextOrHide(TextView textView, String text) {
        // Empty text hides the view and also clears it, so text from an earlier article does not
        // reappear.
        if (!EmptyChecks.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(toPlainText(text));
        } else {
            textView.setVisibility(View.GONE);
            textView.setText("");
        }
    }

    private String toPlainText(String text) {
        // escapeHtml followed by fromHtml gives back the text with any markup shown as literal
        // characters, not rendered. API 24 and up use the flag form of fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Html.fromHtml(Html.escapeHtml(text), Html.FROM_HTML_MODE_LEGACY).toString();
        else
            return Html.fromHtml(Html.escapeHtml(text)).toString();
    }

    private String formatTime(String time) {
        // Both patterns come from string resources: the input pattern parses the item's time, and
        // the output pattern formats it for display.
        SimpleDateFormat inputFormatter = new SimpleDateFormat(getParentActivity().getResources().getString(R.string.newsformatter_id_to_date));
        SimpleDateFormat outputFormatter = new SimpleDateFormat(getParentActivity().getResources().getString(R.string.newsformatter_datetime_output));
        try {
            return outputFormatter.format(inputFormatter.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    private String getSourceName(String source) {
        String sourceStr = "";
        // News source
        if (!EmptyChecks.isEmpty(source)) {
            try {
                // A source that is not a number ends in the NumberFormatException catch, and the
                // name stays empty.
                int sId = Integer.valueOf(source);
                ArrayList<NewsSource> sources = Session.getInstance().getNewsSources();
                for (NewsSource s : sources) {
                    if (s.getNewsSourceId() == sId) {
                        //Read values
                        try {
                            // A language other than these three leaves sourceStr empty; an
                            // AppException from getLanguage does the same.
                            switch (AppSettings.getInstance().getLanguage()) {
                                case TRAD_CHINESE:
                                    sourceStr = s.getTraditionalChineseDescription();
                                    break;
                                case SIMP_CHINESE:
                                    sourceStr = s.getSimplifiedChineseDescription();
                                    break;
                                case ENGLISH:
                                    sourceStr = s.getEnglishDescription();
                                    break;
                            }
                        } catch (AppException ex) {
                            ex.printStackTrace();
                        }

                        // Stops at the first source whose id matches.
                        break;
                    }
                }

            } catch (NumberFormatException ex) {
                // Return empty
            }
        }
        return sourceStr;
    }

    @Override
    public void onSslError(WebView view, SslErrorHandler handler, SslError error) {

    }
}

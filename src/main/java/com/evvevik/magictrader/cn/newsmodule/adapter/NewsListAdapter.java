/*
 * Fills a list view with news headlines. Each row shows the title, an info line joining the
 * formatted publish time with the localized source name, and an optional preview. Callers supply
 * the items and a map from source id to NewsSource, and either setter refreshes the list. getView
 * inflates a row when it gets no recycled view, applies the optional colors at that point, and
 * then binds text through setTextOrHide, which hides empty fields.
 */
package com.evvevik.magictrader.cn.newsmodule.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvevik.news.NewsSource;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.news.data.struct.NewsListItem;
import com.evvevik.cwsi.cn.mtrader.activity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class NewsListAdapter extends BaseAdapter {

    private ArrayList<NewsListItem> items;
    private Context context;
    /**
     * When false, every row hides its preview whatever the item holds.
     */
    private boolean showPreview = true;

    private boolean useTimeColor = false;
    private boolean useTitleColor = false;
    private boolean useTopBackground = false;
    private boolean useBottomBackground = false;

    private int titleColor = -1;
    private int timeColor = -1;
    private int topBackgroundColor = -1;
    private int bottomBackgroundColor = -1;

    /**
     * Keyed by the source value carried on each NewsListItem; getView looks it up to name the
     * row's source.
     */
    private HashMap<String, NewsSource> sourceMap;

    public NewsListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<NewsListItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void setSourceMap(HashMap<String, NewsSource> sourceMap) {
        this.sourceMap = sourceMap;
        this.notifyDataSetChanged();
    }

    /**
     * The same as setItems and setSourceMap, under the names the list screens call.
     */
    public void setNewsItems(ArrayList<NewsListItem> items) {
        setItems(items);
    }

    public void setNewsSources(HashMap<String, NewsSource> sourceMap) {
        setSourceMap(sourceMap);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so the id cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)))
                    .inflate(R.layout.news_list_item, null);

            // Colors are set only when a row is first inflated, so a recycled row keeps the
            // styling it was created with.
            if (useTitleColor) {
                ((TextView) convertView.findViewById(R.id.news_title)).setTextColor(titleColor);
                ((TextView) convertView.findViewById(R.id.news_preview)).setTextColor(titleColor);
            }
            if (useTimeColor) {
                ((TextView) convertView.findViewById(R.id.news_info)).setTextColor(timeColor);
            }

            if (useTopBackground) {
                convertView.findViewById(R.id.top_background).setBackgroundColor(topBackgroundColor);
            }

            if (useBottomBackground) {
                convertView.findViewById(R.id.bottom_background).setBackgroundColor(bottomBackgroundColor);
            }
        }

        // A null element leaves the recycled row's previous text in place.
        if (items != null) {
            NewsListItem item = items.get(position);

            if (item != null) {
                setTextOrHide(((TextView) convertView.findViewById(R.id.news_title)), item.getTitle());
                // Produces "time | source". An empty or unparseable time gives an empty left part
                // and an unknown source id gives an empty right part, but the separator is always
                // there, so this field is never hidden.
                setTextOrHide(((TextView) convertView.findViewById(R.id.news_info)), formatTime(item.getTime()) + " | " + (sourceMap.containsKey(item.getSource()) ? getSourceName(sourceMap.get(item.getSource())) : ""));

                // The preview's visibility is set explicitly in every branch because a recycled
                // row may still carry the state of an earlier item.
                if (showPreview) {
                    if (!EmptyChecks.isEmpty(item.getPreview())) {
                        convertView.findViewById(R.id.news_preview).setVisibility(View.VISIBLE);
                        setTextOrHide(((TextView) convertView.findViewById(R.id.news_preview)), item.getPreview());
                    } else {
                        convertView.findViewById(R.id.news_preview).setVisibility(View.GONE);
                    }
                } else {
                    convertView.findViewById(R.id.news_preview).setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }

    /**
     * Escaping the text and then parsing it as HTML makes any markup in it show as literal
     * characters, and the result is trimmed. Empty text clears the view and removes it from the
     * layout.
     */
    private void setTextOrHide(TextView textView, String text) {
        if (!EmptyChecks.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);

            // The two-argument fromHtml with FROM_HTML_MODE_LEGACY exists only from API 24 (N);
            // older releases use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textView.setText(Html.fromHtml(Html.escapeHtml(text), Html.FROM_HTML_MODE_LEGACY).toString().trim());
            } else {
                textView.setText(Html.fromHtml(Html.escapeHtml(text)).toString().trim());
            }
        } else {
            textView.setText("");
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Both patterns come from string resources and are rebuilt on each call. Input that does not
     * match the source pattern is logged and gives an empty string, as does empty input.
     */
    private String formatTime(String dateStr) {
        if (!EmptyChecks.isEmpty(dateStr)) {

            final SimpleDateFormat originalFormat = new SimpleDateFormat(context.getResources().getString(R.string.news_time_source_format));
            final SimpleDateFormat formattedFormat = new SimpleDateFormat(context.getResources().getString(R.string.news_time_display_format));

            Date originDate;

            String formattedDate = "";

            try {
                originDate = originalFormat.parse(dateStr);
                formattedDate = formattedFormat.format(originDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return formattedDate;
        } else {
            return "";
        }
    }

    /**
     * Falls back to the traditional Chinese description when the language setting cannot be read
     * or is none of the three handled.
     */
    private String getSourceName(NewsSource newsSource) {
        try {
            switch (AppSettings.getInstance().getLanguage()) {
                case ENGLISH:
                    return newsSource.getEnglishDescription();
                case TRAD_CHINESE:
                    return newsSource.getTraditionalChineseDescription();
                case SIMP_CHINESE:
                    return newsSource.getSimplifiedChineseDescription();
            }
        } catch (AppException e) {
            e.printStackTrace();
        }

        return newsSource.getTraditionalChineseDescription();
    }

}

/*
 * Drives a checklist of the news sources held by the session, where the user can tick single
 * sources or an all-sources entry. The selection is a list of source ids as strings, with "0"
 * marking the all entry, and any source whose id is not positive is drawn and handled as that
 * entry. Each row's icon reflects the selection, and a click on the icon edits the list and
 * redraws every row. getSelectedSourceIds returns the live list.
 */
package com.evvevik.magictrader.cn.newsmodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevik.news.NewsSource;
import com.evvevik.session5.Session;
import com.evvevik.magictrader.cn.common.activity.BaseActivity;
import com.evvevik.magictrader.cn.common.display.AppSettings;
import com.evvevik.magictrader.cn.common.enums.Language;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.util.ViewStyler;
import com.evvevik.cwsi.cn.mtrader.activity.R;

import java.util.ArrayList;

public class NewsSourceAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<String> selectedSourceIds;
    private ArrayList<NewsSource> sources;
    /**
     * Read once, in the constructor, so names keep this language even if the app setting changes
     * later.
     */
    private Language language;

    public NewsSourceAdapter(Context context) {
        this.context = context;
        this.selectedSourceIds = new ArrayList<>();

        this.sources = Session.getInstance().getNewsSources();

        try {
            this.language = AppSettings.getInstance().getLanguage();
        } catch (AppException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<String> getSelectedSourceIds() {
        return selectedSourceIds;
    }

    /**
     * The given list itself is kept, not a copy, so later clicks change it for the caller too.
     * When it holds fewer ids than there are sources, not every source can be ticked, so "0" is
     * dropped. If either list is null, the current selection stays.
     */
    public void setSelectedSourceIds(ArrayList<String> selectedSourceIds) {
        if (selectedSourceIds != null && sources != null) {
            if (selectedSourceIds.size() < sources.size()) {
                selectedSourceIds.remove("0");
            }
            this.selectedSourceIds = selectedSourceIds;
        }
    }

    @Override
    public int getCount() {
        return sources == null ? 0 : sources.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.news_source_item, null);
        }

        ((TextView) convertView.findViewById(R.id.source_name)).setText(getDisplayName(sources.get(position)));

        // Ordinary sources use the checked or unchecked icons and the all entry uses the
        // all-checked pair; each call casts the context to BaseActivity, so the adapter needs an
        // activity of that type.
        if (sources.get(position).getNewsSourceId() > 0) {
            if (selectedSourceIds.contains(String.valueOf(sources.get(position).getNewsSourceId()))) {
                ViewStyler.setImageRes((ImageView) convertView.findViewById(R.id.source_check_icon), (BaseActivity)context, R.attr.icon_checked);
            } else {
                ViewStyler.setImageRes((ImageView) convertView.findViewById(R.id.source_check_icon), (BaseActivity)context, R.attr.icon_unchecked);
            }
        } else { // "all sources" entry
            if (selectedSourceIds.contains(String.valueOf(sources.get(position).getNewsSourceId()))) {
                ViewStyler.setImageRes((ImageView) convertView.findViewById(R.id.source_check_icon), (BaseActivity)context, R.attr.icon_all_checked);
            } else {
                ViewStyler.setImageRes((ImageView) convertView.findViewById(R.id.source_check_icon), (BaseActivity)context, R.attr.icon_all_unchecked);
            }
        }

        // A new listener is attached on every bind so that it captures this row's position; the
        // size check keeps a stale position from reading past a list that has since shrunk.
        convertView.findViewById(R.id.source_check_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position < sources.size()) {
                    int sourceId = sources.get(position).getNewsSourceId();
                    if (selectedSourceIds.contains(String.valueOf(sourceId))) {
                        // Unticking one source also removes "0", since not every source is still
                        // selected.
                        if (sourceId > 0) {
                            selectedSourceIds.remove("0");
                            selectedSourceIds.remove(String.valueOf(sourceId));
                        } else { // Deselect all
                            selectedSourceIds.clear();
                        }
                    } else {
                        if (sourceId > 0) {
                            selectedSourceIds.add(String.valueOf(sources.get(position).getNewsSourceId()));

                            // With one all entry among the sources, a count of sources.size() - 1
                            // means every ordinary source is ticked, so "0" is added too. Example:
                            // sources all, 1 and 2 (size 3); ticking 1 and then 2 gives ["1",
                            // "2"], and since size 2 >= 2, "0" is appended.
                            if (selectedSourceIds.size() >= sources.size() - 1) {
                                selectedSourceIds.add("0");
                            }
                        } else {

                            // Selecting all rebuilds the list from every source id, the all
                            // entry's included. The clicked icon is set at once, and
                            // notifyDataSetChanged redraws the other rows.
                            selectedSourceIds.clear();
                            ViewStyler.setImageRes((ImageView) v, (BaseActivity)context, R.attr.icon_checked);

                            for (NewsSource newsSource : sources) {
                                int id = newsSource.getNewsSourceId();
                                selectedSourceIds.add(String.valueOf(id));
                            }
                        }
                    }

                    NewsSourceAdapter.this.notifyDataSetChanged();
                }
            }
        });

        return convertView;
    }

    private String getDisplayName(NewsSource newsSource) {
        if (newsSource != null) {
            switch (language) {
                case ENGLISH:
                    return newsSource.getEnglishDescription();
                case TRAD_CHINESE:
                    return newsSource.getTraditionalChineseDescription();
                case SIMP_CHINESE:
                    return newsSource.getSimplifiedChineseDescription();
                default:
                    return newsSource.getTraditionalChineseDescription();
            }
        }

        return "";
    }
}

/*
 * Binds the views of a news content screen to the fields of a NewsContentFragment and later
 * releases them. The constructor looks up seven views in the given source view by id, each one
 * required and cast to its expected type. unbind sets the same seven fields back to null.
 * Construction must come before unbind, and unbind may run only once per instance.
 */
package com.evvevik.magictrader.cn.newsmodule.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvevik.magictrader.cn.quote.R;
import com.evvevik.magictrader.view.SecuredWebView;

public class NewsContentFragment_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; null afterwards marks the bindings as cleared.
     */
    private NewsContentFragment target;

    public NewsContentFragment_ViewBinding(NewsContentFragment target, View source) {
        this.target = target;

        target.svFragmentNewsContent = Utils.findRequiredViewAsType(source, R.id.sv_fragment_news_content, "field 'svFragmentNewsContent'", ScrollView.class);
        target.tvNewsContentTitle = Utils.findRequiredViewAsType(source, R.id.tv_news_content_title, "field 'tvNewsContentTitle'", TextView.class);
        target.tvNewsContentSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_news_content_subtitle, "field 'tvNewsContentSubtitle'", TextView.class);
        target.ivNewsContentShare = Utils.findRequiredViewAsType(source, R.id.iv_news_content_share, "field 'ivNewsContentShare'", ImageView.class);
        target.ivNewsContentFav = Utils.findRequiredViewAsType(source, R.id.iv_news_content_fav, "field 'ivNewsContentFav'", ImageView.class);
        target.ivNewsContentAlert = Utils.findRequiredViewAsType(source, R.id.iv_news_content_alert, "field 'ivNewsContentAlert'", ImageView.class);
        target.wvNewsContent = Utils.findRequiredViewAsType(source, R.id.wv_news_content, "field 'wvNewsContent'", SecuredWebView.class);
    }

    @Override
    public void unbind() {
        NewsContentFragment target = this.target;
        // A second call finds target already null and throws here instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.svFragmentNewsContent = null;
        target.tvNewsContentTitle = null;
        target.tvNewsContentSubtitle = null;
        target.ivNewsContentShare = null;
        target.ivNewsContentFav = null;
        target.ivNewsContentAlert = null;
        target.wvNewsContent = null;
    }
}

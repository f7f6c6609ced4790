/*
 * Receives the parsed sources response from NewsDispatcher; the response is null when the request
 * threw.
 */
package com.evvevik.magictrader.cn.news.data.callbacks;

import com.evvevik.magictrader.cn.news.data.msg.response.NewsResponse;
import com.evvevik.magictrader.cn.news.data.msg.response.NewsSourcesResponse;

public interface SourcesCallback {

    void onResponse(NewsResponse<NewsSourcesResponse> response);
}

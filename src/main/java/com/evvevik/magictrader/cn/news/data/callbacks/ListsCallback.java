/*
 * Receives the parsed lists response from NewsDispatcher; the response is null when the request
 * threw.
 */
package com.evvevik.magictrader.cn.news.data.callbacks;

import com.evvevik.magictrader.cn.news.data.msg.response.NewsListsResponse;
import com.evvevik.magictrader.cn.news.data.msg.response.NewsResponse;

public interface ListsCallback {

    void onResponse(NewsResponse<NewsListsResponse> response);
}

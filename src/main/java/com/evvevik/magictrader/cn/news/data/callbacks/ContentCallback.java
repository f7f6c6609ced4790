/*
 * Receives the parsed content response from NewsDispatcher; the response is null when the request
 * threw.
 */
package com.evvevik.magictrader.cn.news.data.callbacks;

import com.evvevik.magictrader.cn.news.data.msg.response.NewsContentResponse;
import com.evvevik.magictrader.cn.news.data.msg.response.NewsResponse;

public interface ContentCallback {

    void onResponse(NewsResponse<NewsContentResponse> response);
}

/*
 * Receives China connect summary replies, built straight from the HTTP response stream.
 */
package com.evvevik.magictrader.cn.stockrelatedsearch.data.listener;

import com.evvevik.magictrader.cn.stockrelatedsearch.data.msg.response.DQBResponse;

public interface DqbListener {
    void onDqb(DQBResponse response);
}

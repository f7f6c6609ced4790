/*
 * Callback that receives a PageConfigParser, whose getCompanyPages holds the parsed layouts.
 */
package com.evvevik.magictrader.cn.common.listener2;

import com.evvevik.magictrader.cn.common.parser.page.PageConfigParser;

public interface ParserListener {

    void onParserResult(PageConfigParser parser);

}

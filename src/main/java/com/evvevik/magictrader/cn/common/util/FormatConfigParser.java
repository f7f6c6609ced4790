/*
 * Reads an XML resource into column formats grouped by market and then by field, in one pass
 * inside the constructor; getFormats hands back that same map. Each asset element selects a market
 * by its upper-cased class attribute, and each format element selects a field by its lower-cased
 * type attribute. Text events then fill the format for the latest asset and format seen.
 */
package com.evvevik.magictrader.cn.common.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.evvevik.magictrader.cn.common.dao.ColumnFormat;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.MarketType;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FormatConfigParser {

    /**
     * Entries are created only when absent, so a repeated asset or format element adds to the
     * existing entry instead of replacing it.
     */
    private HashMap<MarketType, HashMap<DataField, ColumnFormat>> formatsByAsset;

    public FormatConfigParser(Context context, int id) {
        formatsByAsset = new HashMap<>();
        XmlResourceParser xmlParser = context.getResources().getXml(id);
        // Holds the name of the last start tag; text events are attributed to it because end tags
        // leave it unchanged.
        String tag = "";
        // Starting at -1 lets the loop run once before the first real event is read.
        int eventType = -1;
        MarketType currAsset = null;
        DataField currType = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            try {
                eventType = xmlParser.getEventType();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tag = xmlParser.getName();
                        if ("config".equals(tag)) {
                            // root element, nothing to read
                        } else if ("asset".equals(tag)) {
                            currAsset = MarketType.fromCode(xmlParser.getAttributeValue(null, "class").toUpperCase());
                            if (!formatsByAsset.containsKey(currAsset)) {
                                formatsByAsset.put(currAsset, new HashMap<>());
                            }
                        } else if ("format".equals(tag)) {
                            currType = DataField.fromFieldName(xmlParser.getAttributeValue(null, "type").toLowerCase());
                            // A format element needs an asset element before it, because it looks
                            // up the map of currAsset.
                            if (!formatsByAsset.get(currAsset).containsKey(currType)) {
                                formatsByAsset.get(currAsset).put(currType, new ColumnFormat());
                            }
                        }
                        break;
                    case XmlPullParser.TEXT:
                        if ("dp".equals(tag)) {
                            // dp text is parsed as an integer for setIndex; for with_comma
                            // (setRequired) and with_sign (setReadOnly), only the exact text "Y"
                            // gives true.
                            formatsByAsset.get(currAsset).get(currType).setIndex(Integer.valueOf(xmlParser.getText()));
                        } else if ("with_comma".equals(tag)) {
                            formatsByAsset.get(currAsset).get(currType).setRequired("Y".equals(xmlParser.getText()) ? true : false);
                        } else if ("with_sign".equals(tag)) {
                            formatsByAsset.get(currAsset).get(currType).setReadOnly("Y".equals(xmlParser.getText()) ? true : false);
                        } else if ("suffix".equals(tag)) {
                            formatsByAsset.get(currAsset).get(currType).setTitle(xmlParser.getText());
                        } else if ("prefix".equals(tag)) {
                            formatsByAsset.get(currAsset).get(currType).setHint(xmlParser.getText());
                        } else if ("java_string_format".equals(tag)) {
                            formatsByAsset.get(currAsset).get(currType).setFormat(xmlParser.getText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                xmlParser.next();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException ignored) {}
        }
        xmlParser.close();
    }

    public HashMap<MarketType, HashMap<DataField, ColumnFormat>> getFormats() {
        return this.formatsByAsset;
    }

}

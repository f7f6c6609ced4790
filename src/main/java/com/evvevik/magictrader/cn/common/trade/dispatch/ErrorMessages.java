/*
 * Builds an in-memory lookup from an XML resource, going broker type to error type to a Translator
 * that maps error codes to messages. parseXml walks the parser events one by one. It remembers the
 * broker and error-type ids from their start tags and the text of the code and message elements,
 * then commits the pair when an item element closes. Lookups through getErrorMessage and
 * isErrorCode fall back to the raw code or false when no map exists. load can re-run the parse,
 * but only after parseXml has recorded a resource id.
 */
package com.evvevik.magictrader.cn.common.trade.dispatch;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.evvevik.magictrader.cn.common.trade.dao.general.Translator;
import com.evvevik.magictrader.cn.common.trade.types.BrokerType;
import com.evvevik.magictrader.cn.common.trade.types.ErrorCode;

import java.util.HashMap;

public class ErrorMessages {

    private static final String ERROR_CODE_TAG = "error_code";
    private static final String ITEM_TAG = "item";
    private static final String ERROR_MESSAGE_TAG = "error_msg";
    private static final String ERROR_TYPE_TAG = "error_type";
    private static final String ERROR_TAG = "error";

    private static final ErrorMessages INSTANCE = new ErrorMessages();
    /**
     * Stays -1 until parseXml records an id, so load does nothing before the first parseXml call.
     */
    private int resourceId = -1;
    private HashMap<BrokerType, HashMap<ErrorCode, Translator>> errorMap = new HashMap<BrokerType, HashMap<ErrorCode, Translator>>();

    private ErrorMessages() {

    }

    public static ErrorMessages getInstance() {
        return INSTANCE;
    }

    /**
     * Re-parsing adds entries to the existing map, replacing messages that have the same code. Any
     * failure is swallowed silently.
     */
    public void load(Context context) {
        try {
            if(resourceId > 0) {
                parseXml(context, resourceId);
            }

        } catch (Exception e) {
        }
    }

    public void parseXml(Context context, int resourceId) {
        this.resourceId = resourceId;
        XmlResourceParser xml = context.getResources().getXml(resourceId);
        String currentTag = null;
        String errorMsg = null;
        String errorCode = null;

        // These values are not reset between items. Each item takes its broker and type from the
        // nearest preceding error and error_type start tags, and it keeps the previous code or
        // message if its own element is missing.
        int eventType = -1;
        int broker = -1;
        int errorType = -1;
        while (eventType != XmlResourceParser.END_DOCUMENT) {
            try {
                // Each pass handles the current event, and xml.next() at the bottom advances to
                // the next one. An exception inside one pass is printed, and the loop goes on.
                eventType = xml.getEventType();
                switch (eventType) {
                    case XmlResourceParser.START_TAG:
                        currentTag = xml.getName();
                        if (currentTag.equals(ERROR_TAG)) {
                            broker = xml.getAttributeIntValue(null, "id", -1);
                        } else if(currentTag.equals(ERROR_TYPE_TAG)) {
                            errorType = xml.getAttributeIntValue(null, "id", -1);
                        }
                        break;
                    case XmlResourceParser.TEXT:
                        if (currentTag.equals(ERROR_CODE_TAG)) {
                            errorCode = xml.getText();
                        } else if (currentTag.equals(ERROR_MESSAGE_TAG)) {
                            errorMsg = xml.getText();
                        }
                        break;
                    case XmlResourceParser.END_TAG:
                        // End tags also update currentTag, so any text that follows a closing tag
                        // is matched against the name of the element that just closed.
                        currentTag = xml.getName();
                        if (currentTag.equals(ITEM_TAG)) {
                            BrokerType brokerType = BrokerType.fromCode(broker);
                            if (brokerType == null) {
                                // unknown broker: skip this item and move on to the next event
                                break;
                            }
                            // The first item for a broker creates its inner map, and the first
                            // item for an error type creates its Translator.
                            if(!errorMap.containsKey(brokerType)){
                                errorMap.put(brokerType, new HashMap<ErrorCode, Translator>());
                            }

                            ErrorCode errorCodeType = ErrorCode.fromCode(errorType);

                            if(!errorMap.get(brokerType).containsKey(errorCodeType)) {

                                Translator translator = new Translator();
                                translator.setLanguage(errorCodeType);

                                errorMap.get(brokerType).put(errorCodeType, translator);
                            }

                            // For example, an error id 1 wrapping error_type id 2 and an item with
                            // code E1 and message Bad stores E1 to Bad under
                            // BrokerType.fromCode(1) and ErrorCode.fromCode(2).
                            errorMap.get(brokerType).get(errorCodeType).put(errorCode, errorMsg);
                        }
                        break;


                }
                xml.next();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        xml.close();
    }

    /**
     * When the broker or type has no map, the NullPointerException is caught and the raw code is
     * returned. What comes back for an unknown code inside an existing map depends on
     * Translator.translate.
     */
    public String getErrorMessage(BrokerType brokerType, ErrorCode errorType, String errorCode) {
        try {
            return errorMap.get(brokerType).get(errorType).translate(errorCode);
        } catch (Exception e) {
            return errorCode;
        }
    }

    /**
     * Returns false in the same missing-map cases that make getErrorMessage fall back to the raw
     * code.
     */
    public boolean isErrorCode(BrokerType brokerType, ErrorCode errorType, String errorCode) {
        try {
            return errorMap.get(brokerType).get(errorType).hasKey(errorCode);
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Same result as isErrorCode; getMessage below mirrors getErrorMessage in the same way.
     */
    public boolean hasMessage(BrokerType brokerType, ErrorCode errorType, String errorCode) {
        return isErrorCode(brokerType, errorType, errorCode);
    }

    public String getMessage(BrokerType brokerType, ErrorCode errorType, String errorCode) {
        return getErrorMessage(brokerType, errorType, errorCode);
    }
}

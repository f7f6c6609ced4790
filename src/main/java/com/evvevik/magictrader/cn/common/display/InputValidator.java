/*
 * Checks web-page input against pattern rules loaded from XML resources. loadValidators maps each
 * input type code to a PatternMatcher, and loadPageFields maps each page id to its field names and
 * their input types. Both must run before validation, because with nothing loaded every check
 * fails and filterJson returns "{}". filterJson rebuilds a page's JSON, keeping only fields whose
 * values match their field's pattern, and isValidInput answers single checks.
 */
package com.evvevik.magictrader.cn.common.display;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.evvevik.magictrader.cn.common.dao.PatternMatcher;
import com.evvevik.magictrader.cn.common.enums.JsCommand;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InputValidator {
    
    private static final InputValidator instance = new InputValidator();
    
    private HashMap<JsCommand, PatternMatcher> validators = new HashMap<JsCommand, PatternMatcher>();
    
    private HashMap<String, HashMap<String, JsCommand>> pageFieldTypes = new HashMap<String,HashMap<String,JsCommand>>();
    
    private InputValidator() {
        
    }
    
    public static final InputValidator getInstance() {
        return instance;
    }
    
    /**
     * Returns false for a type with no loaded pattern, including the null type that filterJson
     * passes for an unmapped field name.
     */
    public boolean isValidInput(JsCommand inputType, String input) {
        if (validators.containsKey(inputType)) {
            return validators.get(inputType).matches(input);
        }
        else {
            return false;
        }
    }
    
    public String filterJson(String pageId, String jsonStr) {
        try {
            JSONObject jsonInput = new JSONObject(jsonStr);
            JSONObject jsonOutput = new JSONObject();
            
            if (pageFieldTypes.containsKey(pageId)) {
                HashMap<String, JsCommand> fieldTypes = pageFieldTypes.get(pageId);
                for (Iterator<?> iterator = jsonInput.keys(); iterator.hasNext();) {
                    String key = (String) iterator.next();
                    String value = jsonInput.getString(key);
                    
                    if (isValidInput(fieldTypes.get(key), value)) {
                        jsonOutput.put(key, value);
                    }
                }
                
                return jsonOutput.toString();
            }
            else {
                if (isValidInput(JsCommand.JS_DEFAULT_BLANK_JSON, jsonStr)) {
                    return jsonStr;
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        
        return "{}";
    }
    
    /**
     * Expects input elements carrying a numeric type attribute and a nested pattern element. The
     * rule is stored when the input element closes, replacing any earlier rule for that type.
     */
    public void loadValidators(Context context, int resId) {
        XmlResourceParser parser = context.getResources().getXml(resId);
        try {
        
        String tag = "";
        int eventType = -1;
        
        String pattern = null;
        JsCommand inputType = null;
        PatternMatcher validator = null;
        
        // The current event is read before advancing, so the first pass sees START_DOCUMENT and
        // the loop stops once END_DOCUMENT has been handled.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            try {
                eventType = parser.getEventType();
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    if ("input".equals(tag)) {
                        // A missing or non-numeric type attribute throws NumberFormatException,
                        // which the inner catches do not cover, so it leaves the method after the
                        // finally closes the parser.
                        inputType = JsCommand.fromCode(Integer.valueOf(parser.getAttributeValue(null, "type")));
                    }
                    break;
                case XmlPullParser.TEXT:
                    if ("pattern".equals(tag)) {
                        pattern = parser.getText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tag = parser.getName();
                    if ("input".equals(tag)) {
                        validator = new PatternMatcher(pattern);
                        validators.put(inputType, validator);
                    }
                    break;
                default:
                    break;
                }
                
                parser.next();
            }
            catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        }
        finally {
            parser.close();
        }
    }
    
    /**
     * Expects page elements with a type attribute that contain field elements; each field's name
     * and input children give the field id and its numeric type code.
     */
    public void loadPageFields(Context context, int resId) {
        XmlResourceParser parser = context.getResources().getXml(resId);
        try {
        
        String tag = "";
        int eventType = -1;
        
        String pageId = null;
        
        String fieldId = null;
        JsCommand fieldInputType = null;
        
        while (eventType != XmlPullParser.END_DOCUMENT) {
            try {
                eventType = parser.getEventType();
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    if ("page".equals(tag)) {
                        pageId = parser.getAttributeValue(null, "type");
                        // A repeated page id starts a new empty map, dropping fields loaded for it
                        // earlier.
                        pageFieldTypes.put(pageId, new HashMap<String, JsCommand>());
                    }
                    else if ("field".equals(tag)) {
                        // These are cleared per field so one field's values do not carry into the
                        // next.
                        fieldId = null;
                        fieldInputType = null;
                    }
                    break;
                case XmlPullParser.TEXT:
                    if ("name".equals(tag)) {
                        fieldId = parser.getText();
                    }
                    else if ("input".equals(tag)) {
                        fieldInputType = JsCommand.fromCode(Integer.valueOf(parser.getText()));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tag = parser.getName();
                    if ("page".equals(tag)) {
                        pageId = null;
                    }
                    else if ("field".equals(tag)) {
                        // A field outside any page has pageId null, finds no map, and is skipped.
                        if (pageFieldTypes.get(pageId) != null) {
                            pageFieldTypes.get(pageId).put(fieldId, fieldInputType);
                        }
                    }
                    break;
                default:
                    break;
                }
                
                parser.next();
            }
            catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        }
        finally {
            parser.close();
        }
    }
}

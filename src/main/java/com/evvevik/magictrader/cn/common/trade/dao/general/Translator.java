/*
 * Looks up display strings by key in a HashMap filled through put, and returns the key itself when
 * no entry exists. The language field is recorded but not consulted by lookups.
 */
package com.evvevik.magictrader.cn.common.trade.dao.general;

import com.evvevik.magictrader.cn.common.trade.types.ErrorCode;

import java.util.HashMap;

public class Translator
{
    private ErrorCode language = null;
    private HashMap<String, String> entries = new HashMap<String, String>();


    public Translator()
    {
    }


    public void setLanguage(ErrorCode language)
    {
        this.language = language;
    }


    public void put(String key, String value)
    {
        if (entries != null)
        {
            // A repeated key replaces the earlier value.
            entries.put(key, value);
        }
    }


    // Falls back to the key itself when no entry exists
    public String translate(String key)
    {
        try
        {
            // containsKey is checked first, so a key mapped to null returns null rather than the
            // key, while a key with no entry, such as "hello", returns "hello". HashMap allows a
            // null key, so translate(null) behaves like any other key.
            if (entries.containsKey(key))
            {
                return entries.get(key);
            }
        }
        catch (Exception ex)
        {
        }

        return key;
    }


    public boolean hasKey(String key)
    {
        // Has no fallback: it is true only for keys added through put.
        return entries.containsKey(key);
    }
}

/*
 * Builds localized order messages by picking a template's text for the current language and
 * filling its placeholder tokens from a shared map of values. One eager instance holds two maps:
 * templates, keyed by message code, and values, keyed by the full placeholder token including its
 * percent signs. formatTemplate selects the text, replacePlaceholders substitutes every token
 * through the getters, and the message code is appended in parentheses. Values must be stored
 * before formatTemplate runs; a missing value becomes an empty string, or the buy text for the
 * side.
 */
package com.evvevik.magictrader.cn.common.trade.dispatch.template;

import android.app.Activity;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.enums.Language;
import com.evvevik.magictrader.cn.common.trade.dao.LocalizedOrderText;

import java.util.HashMap;

public class OrderTemplate {
    /**
     * Created when the class loads; every caller formats against the same stored values.
     */
    private static OrderTemplate instance = new OrderTemplate();

    /**
     * Maps a message code to its localized texts. hasTemplate only checks the key, so a code
     * mapped to null still reports true, and formatTemplate then returns null.
     */
    private HashMap<String, LocalizedOrderText> templates = new HashMap();

    /**
     * Maps a placeholder token such as "%QTY%" to its raw value; each getter below returns "" for
     * a missing or null entry.
     */
    private HashMap<String, String> values = new HashMap<>();

    private OrderTemplate()
    {
    }

    public static OrderTemplate getInstance()
    {
        return instance;
    }

    public boolean hasTemplate(String aMsgCode)
    {
        return templates.containsKey(aMsgCode);
    }

    public String formatTemplate(Activity aActivity, String aMsgCode, Language currentLang)
    {
        // Any exception during selection or substitution is caught, printed and turned into a null
        // return; callers must handle null. Causes include an unknown code, a null language or
        // null template text.
        try
        {
            String msgContent = "";
            switch(currentLang)
            {
                case TRAD_CHINESE:
                {
                    msgContent = templates.get(aMsgCode).getTradChineseText();
                    break;
                }
                case SIMP_CHINESE:
                {
                    msgContent = templates.get(aMsgCode).getSimpChineseText();
                    break;
                }
                // Every language other than the two Chinese variants uses the default text.
                default:
                {
                    msgContent = templates.get(aMsgCode).getDefaultText();
                }
            }

            // For example, text "Sell %QTY% %STOCKCODE%" with %QTY% stored as "500", %STOCKCODE%
            // as "00005" and code "X1" gives "Sell 500 00005(X1)".
            return replacePlaceholders(aActivity, msgContent) + "(" + aMsgCode + ")";
        } catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public String getLoginId()
    {
        if (values.containsKey("%LOGINID%") && values.get("%LOGINID%") != null) {
            return values.get("%LOGINID%");
        } else return "";
    }

    public String getAccountId()
    {
        if (values.containsKey("%ACCOUTID%") && values.get("%ACCOUTID%") != null) {
            return values.get("%ACCOUTID%");
        }
        else return "";
    }

    public boolean isSell()
    {
        try
        {
            // equalsIgnoreCase is false for a null argument, so a missing %SIDE% value counts as
            // buy; only "T" or "t" means sell.
            if ("T".equalsIgnoreCase(values.get("%SIDE%"))) {
                return true;
            } else return false;
        }
        catch(Exception e)
        {
            return false;
        }

    }

    public String getStockCode()
    {
        if(values.containsKey("%STOCKCODE%") && values.get("%STOCKCODE%") != null) {
            return values.get("%STOCKCODE%");
        }
        else return "";
    }

    public String getMarketCode()
    {
        if(values.containsKey("%MARKETCODE%") && values.get("%MARKETCODE%") != null) {
            return values.get("%MARKETCODE%");
        }
        else return "";
    }

    public String getPrice()
    {
        if(values.containsKey("%PRICE%") && values.get("%PRICE%") != null) {
            return values.get("%PRICE%");
        }
        else return "";
    }

    public String getQty()
    {
        if (values.containsKey("%QTY%") && values.get("%QTY%") != null) {
            return values.get("%QTY%");
        }
        else return "";
    }

    public void setAmount(String aAmount)
    {
        // A null amount is stored as is; getAmount then returns "" for it.
        values.put("%AMT%", aAmount);
    }

    public String getAmount()
    {
        if (values.containsKey("%AMT%") && values.get("%AMT%") != null) {
            return values.get("%AMT%");
        }
        else return "";
    }

    public String getCurrency()
    {
        if (values.containsKey("%CURR%") && values.get("%CURR%") != null) {
            return values.get("%CURR%");
        }
        else return "";
    }

    public String getOrderType()
    {
        if (values.containsKey("%ORDERTYPE%") && values.get("%ORDERTYPE%") != null) {
            return values.get("%ORDERTYPE%");
        }
        else return "";
    }

    /**
     * Maps an order type code (AMO, ALO, ELO, LMT, SLO, MKT) to its localized name;
     * any other code gives an empty string.
     */
    private String localizeOrderType(Activity aActivity, String aOrderType)
    {
        // Matching ignores case, and a null code matches no branch and falls through to the empty
        // string.
        if("AMO".equalsIgnoreCase(aOrderType)) {
            return aActivity.getString(R.string.order_type_amo);
        }
        else if("ALO".equalsIgnoreCase(aOrderType))
        {
            return aActivity.getString(R.string.order_type_alo);
        }
        else if("ELO".equalsIgnoreCase(aOrderType))
        {
            return aActivity.getString(R.string.order_type_elo);
        }
        else if("LMT".equalsIgnoreCase(aOrderType))
        {
            return aActivity.getString(R.string.order_type_lmt);
        }
        else if("SLO".equalsIgnoreCase(aOrderType))
        {
            return aActivity.getString(R.string.order_type_slo);
        }
        else if("LMT".equalsIgnoreCase(aOrderType))
        {
            return aActivity.getString(R.string.order_type_lmt);
        }
        else if("MKT".equalsIgnoreCase(aOrderType))
        {
            return aActivity.getString(R.string.order_type_mkt);
        }
        else
        {
            return "";
        }
    }

    private String replacePlaceholders(Activity aActivity, String aMessage)
    {
        // Each replace is literal and replaces every occurrence. The steps run in this order on
        // the previous result, so text inserted by an earlier step is scanned by later ones.
        // %SIDE% and %ORDERTYPE% become localized strings rather than their stored values.
        return aMessage.replace("%LOGINID%", getLoginId())
                .replace("%ACCOUTID%", getAccountId())
                .replace("%SIDE%",(isSell() ?  aActivity.getString(R.string.side_sell) : aActivity.getString(R.string.side_buy)))
                .replace("%STOCKCODE%",getStockCode())
                .replace("%MARKETCODE%", getMarketCode())
                .replace("%PRICE%", getPrice())
                .replace("%QTY%", getQty())
                .replace("%AMT%", getAmount())
                .replace("%CURR%", getCurrency())
                .replace("%ORDERTYPE%", localizeOrderType(aActivity,getOrderType()));
    }
}

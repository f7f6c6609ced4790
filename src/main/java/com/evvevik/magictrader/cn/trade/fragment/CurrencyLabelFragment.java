/*
 * Maps currency labels held in string resources between three sets of strings: the plain
 * currency_* display labels, the *_alt labels and the *_code labels. The boolean flag picks which
 * of the two non-plain sets is read or returned. It also turns code labels into Currency2 values
 * and gives the label for a Market. Every lookup reads the resources through getString, so the
 * results follow the current resource configuration.
 */
package com.evvevik.magictrader.cn.trade.fragment;

import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.trade.types.Currency2;
import com.evvevik.cwsi.cn.mtrader.activity.R;

public abstract class CurrencyLabelFragment extends TradeMessageFragment {

    /**
     * Compares the label, ignoring case, against the *_alt strings when enToZh is true and against
     * the *_code strings when it is false, and returns the matching plain currency_* string. For
     * example, a label equal to currency_usd_code with enToZh false returns currency_usd. A null
     * label throws NullPointerException at the first equalsIgnoreCase.
     */
    protected String mapLabel(String label, boolean enToZh) {
        if (enToZh) {
            if (label.equalsIgnoreCase(getString(R.string.currency_hkd_alt)))
                return getString(R.string.currency_hkd);
            else if (label.equalsIgnoreCase(getString(R.string.currency_usd_alt)))
                return getString(R.string.currency_usd);
            else if (label.equalsIgnoreCase(getString(R.string.currency_cny_alt)))
                return getString(R.string.currency_cny);
        } else {
            if (label.equalsIgnoreCase(getString(R.string.currency_hkd_code)))
                return getString(R.string.currency_hkd);
            else if (label.equalsIgnoreCase(getString(R.string.currency_usd_code)))
                return getString(R.string.currency_usd);
            else if (label.equalsIgnoreCase(getString(R.string.currency_cny_code)))
                return getString(R.string.currency_cny);
        }

        // A label that matches none of the three strings in the chosen set comes back unchanged.
        return label;
    }

    /**
     * Inverse of mapLabel: it matches the plain currency_* strings and returns the *_alt or *_code
     * form. For the three known currencies, mapLabel(mapLabelReverse(x, f), f) gives back x,
     * provided the resource strings differ from one another ignoring case.
     */
    protected String mapLabelReverse(String label, boolean enToZh) {
        if (enToZh) {
            if (label.equalsIgnoreCase(getString(R.string.currency_hkd)))
                return getString(R.string.currency_hkd_alt);
            else if (label.equalsIgnoreCase(getString(R.string.currency_usd)))
                return getString(R.string.currency_usd_alt);
            else if (label.equalsIgnoreCase(getString(R.string.currency_cny)))
                return getString(R.string.currency_cny_alt);
        } else {
            if (label.equalsIgnoreCase(getString(R.string.currency_hkd)))
                return getString(R.string.currency_hkd_code);
            else if (label.equalsIgnoreCase(getString(R.string.currency_usd)))
                return getString(R.string.currency_usd_code);
            else if (label.equalsIgnoreCase(getString(R.string.currency_cny)))
                return getString(R.string.currency_cny_code);
        }

        return label;
    }

    /**
     * Only the *_code strings are recognised. Any other label, including an *_alt or plain display
     * label, falls back to HKD, the same result as a real HKD code.
     */
    protected Currency2 currencyOfLabel(String label) {
        if (label.equalsIgnoreCase(getString(R.string.currency_hkd_code)))
            return Currency2.HKD;
        else if (label.equalsIgnoreCase(getString(R.string.currency_usd_code)))
            return Currency2.USD;
        else if (label.equalsIgnoreCase(getString(R.string.currency_cny_code)))
            return Currency2.CNY;
        else
            return Currency2.HKD;
    }

    /**
     * Both CONNECT markets share the CNY label, and any other market gets the HKD label. A null
     * market throws NullPointerException when the enum switch runs.
     */
    protected String marketLabel(Market market, boolean enToZh) {
        if (enToZh) {
            switch (market) {
                case HKEX:
                    return getString(R.string.currency_hkd_alt);
                case USEX:
                    return getString(R.string.currency_usd_alt);
                case SZ_N_CONNECT:
                case SH_N_CONNECT:
                    return getString(R.string.currency_cny_alt);
                default:
                    return getString(R.string.currency_hkd_alt);
            }
        } else {
            switch (market) {
                case HKEX:
                    return getString(R.string.currency_hkd_code);
                case USEX:
                    return getString(R.string.currency_usd_code);
                case SZ_N_CONNECT:
                case SH_N_CONNECT:
                    return getString(R.string.currency_cny_code);
                default:
                    return getString(R.string.currency_hkd_code);
            }

        }
    }
}

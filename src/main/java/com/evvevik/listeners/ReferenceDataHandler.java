/*
 * Callback receiving AccountParser responses through MessageDispatcher.dispatchReferenceData under
 * its lock.
 */
package com.evvevik.listeners;

import com.evvevik.xml.response.AccountParser;

public interface ReferenceDataHandler {
    void onReferenceData(AccountParser response);
}

package com.evvevik.listener3;

import com.evvevik.request.parse.StatusParser;

/**
 * Single-method callback through which implementers receive a StatusParser on a quote update.
 */
public interface QuoteUpdateListener {
    
  public void onQuoteUpdate(StatusParser statusParser);
}

package com.evvevik.listener3;

import com.evvevik.request.parse.IdMapParser;

/**
 * Callback interface that delivers an IdMapParser to implementers through onResponse.
 */
public interface ResponseListener {

    void onResponse(IdMapParser idParser);
}

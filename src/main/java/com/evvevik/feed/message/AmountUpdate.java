/*
 * Decodes one message of type 0x002D into a status byte, an int code and a float amount, parsing
 * at construction and passing itself to the ListenerHub instance on dispatch.
 */
package com.evvevik.feed.message;

import com.evvevik.cache2.ListenerHub;
import com.evvevik.protocol.InboundMessage;

import java.nio.ByteBuffer;

public class AmountUpdate extends InboundMessage {

    private int code = -1;
    private float amount = Float.NaN;

    public AmountUpdate(byte version, ByteBuffer buffer) {
        super((short) 0x002D, version, buffer);
        // Runs after super() returns, so the -1 and NaN initialisers have already run and cannot
        // overwrite the parsed values.
        parse();
    }

    @Override
    protected void readBody() {
        
        status = buffer.get();
        code = buffer.getInt();
        amount = buffer.getFloat();
        
    }

    @Override
    public void dispatch() {
        ListenerHub.getInstance().onAmountUpdate(this);
    }

    public int getCode() {
        return code;
    }

    public float getAmount() {
        return amount;
    }

    public int getStockNumber() {
        return code;
    }

    /**
     * The previous close.
     */
    public float getPreviousClose() {
        return amount;
    }
}

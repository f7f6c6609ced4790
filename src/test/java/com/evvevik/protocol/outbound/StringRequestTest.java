package com.evvevik.protocol.outbound;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import org.junit.Test;

/** The streaming login frame: header, length, code, tag, three length-prefixed strings, footer. */
public class StringRequestTest {

  private static byte[] take(ByteBuffer buffer, int n) {
    byte[] bytes = new byte[n];
    buffer.get(bytes);
    return bytes;
  }

  @Test
  public void loginFrameCarriesItsLengthAndEachFieldInOrder() {
    ByteBuffer frame = new StringRequest((byte) 2, (byte) 2, 305, "user1", "tgt-abc").getBuffer();

    int total = frame.remaining();
    assertArrayEquals(new byte[] {-7, -6}, take(frame, 2));
    assertEquals(total, frame.getInt());
    assertEquals(990, frame.getShort());
    assertEquals(2, frame.get());
    assertEquals(3, frame.getInt());
    assertArrayEquals("305".getBytes(), take(frame, 3));
    assertEquals(5, frame.getInt());
    assertArrayEquals("user1".getBytes(), take(frame, 5));
    assertEquals(7, frame.getInt());
    assertArrayEquals("tgt-abc".getBytes(), take(frame, 7));
    assertArrayEquals(new byte[] {-5, -3}, take(frame, 2));
    assertEquals(0, frame.remaining());
  }
}

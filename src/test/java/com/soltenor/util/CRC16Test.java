package com.soltenor.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * IXF packets carry a CRC-16 (polynomial 0xA001, reflected); a wrong table or nibble order breaks
 * every transfer.
 */
public class CRC16Test {

  @Test
  public void checkValueOfTheStandardInput() {
    byte[] data = "123456789".getBytes();
    assertEquals(0xBB3D, new CRC16(data).getValue());
    CRC16 c = new CRC16();
    // The data is split into 4 and 5 bytes; the running value must carry across update calls.
    c.update(data, 0, 4);
    c.update(data, 4, 5);
    assertEquals("incremental updates give the same value", 0xBB3D, c.getValue());
  }

}

/*
 * Computes a 16-bit checksum through the java.util.zip.Checksum interface, folding each byte into
 * a running value via a 16-entry lookup table, four bits at a time. The buffer constructors start
 * from zero and fold the given bytes in, and reset() returns the value to zero. main prints one
 * checksum per block read from a file.
 */
package com.soltenor.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.Checksum;

public class CRC16 implements Checksum {
    public final static long[] CRC_TABLE = {
        0x0000,
        0xCC01,
        0xD801,
        0x1400,
        0xF001,
        0x3C00,
        0x2800,
        0xE401,
        0xA001,
        0x6C00,
        0x7800,
        0xB401,
        0x5000,
        0x9C01,
        0x8801,
        0x4400
    };

    long value = 0;


    public CRC16() { }

    public CRC16(byte[] buffer) {
        update(buffer, 0, buffer.length);
    }

    public CRC16(byte[] buffer, int off, int len) {
        update(buffer, off, len);
    }

    public void update(int b) {
        // Only the low eight bits of b count, so a negative byte such as -1 is folded in as 0xFF.
        value ^= (b & 0xFF);
        value = (value >>> 4) ^ CRC_TABLE[(int)(value & 0x0F)]; // process the lower nibble
        value = (value >>> 4) ^ CRC_TABLE[(int)(value & 0x0F)]; // process the upper nibble
    }

    public void update(byte[] buffer, int off, int len) {
        // Covers indices off to off+len-1; a len of 0 leaves the value unchanged.
        for ( int i=off ; i < off + len ; i++ )
            update(buffer[i]);
    }

    public long getValue() {
        return value;
    }

    public void reset() {
        value = 0;
    }

    /**
     * Prints a CRC for each block read from the given file.
     */
    public static void main(String[] argv) {
        if (argv.length == 1) {
            try {
                InputStream is = new FileInputStream(argv[0]);
                byte[] buffer = new byte[4096];
                int len;
                
                new CRC16();
                while ((len = is.read(buffer)) != -1) {
                    // A fresh instance per block; the next line checksums the first len bytes
                    // read into the buffer.
                    CRC16 crc = new CRC16();
                    crc.update(buffer, 0, len);
                    System.out.println(crc.value);
                }
                
                is.close();
            }
            catch (Exception e) {
                System.err.println("Error: " + e.getMessage());
            }
        }
        else {
            System.out.println("java com.soltenor.util.CRC16 <inFile>");
        }
    }
}

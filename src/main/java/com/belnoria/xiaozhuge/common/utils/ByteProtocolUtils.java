package com.belnoria.xiaozhuge.common.utils;

/**
 * Frames sent to the LoRa module end with a CRC-16 (polynomial 0x1021, start 0, high byte first),
 * as in the read command 55 33 01 3E B1 27.
 */
public class ByteProtocolUtils {

    /** The frame followed by its two check bytes. */
    public static byte[] encode(byte[] frame) {
        int crc = 0;
        for (byte b : frame) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        byte[] out = new byte[frame.length + 2];
        System.arraycopy(frame, 0, out, 0, frame.length);
        out[frame.length] = (byte) (crc >> 8);
        out[frame.length + 1] = (byte) crc;
        return out;
    }
}

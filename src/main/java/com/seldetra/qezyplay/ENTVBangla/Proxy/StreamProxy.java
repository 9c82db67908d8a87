package com.seldetra.qezyplay.ENTVBangla.Proxy;

/**
 * Holds only shared stream state: a static error and the bitrate callback type.
 */
public class StreamProxy {

    // the last stream error, logged by the players when preparing fails
    public static String error;

    /** Told the stream's bitrate; the players keep the last one for the analytics post. */
    public interface CalculateBitrate {
        void bitarateCallback(long bitrate);
    }
}

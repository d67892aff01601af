/*
 * Process-wide singleton flag: full-screen pages set it when a stream starts playing and clear it
 * when they release resources; other code reads it through isStreaming.
 */
package com.telteno.mobile.sync.fullscreen;

/**
 * Whether a full-screen page is playing a stream.
 */
public final class StreamingController
{
    private static final StreamingController instance = new StreamingController();

    private boolean streaming;

    public static StreamingController getInstance()
    {
        return instance;
    }

    public boolean isStreaming()
    {
        return streaming;
    }

    /**
     * Package-private, so only the full-screen pages can change the flag.
     */
    void setStreaming(boolean playing)
    {
        streaming = playing;
    }
}

package com.melvodor.nakamap.sdk;

/** Receives the messages of a group's chat stream. */
public interface StreamListener {
    void onMessage(StreamMessage message);
}

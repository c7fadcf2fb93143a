/*
 * Declares a connection opened by URL that sends raw bytes, with a listener for open, close,
 * binary data, text messages and errors.
 */
package com.jallelor.sdk.core.sync;

import org.jetbrains.annotations.NotNull;

public interface Channel2 {

    public interface Listener {
        void onClose();

        void onData(@NotNull byte[] data);

        void onError(@NotNull String message);

        void onMessage(@NotNull String message);

        void onOpen();
    }

    void connect(String url);

    boolean isConnected();

    void send(@NotNull byte[] data);

    void setListener(@NotNull Listener listener);
}

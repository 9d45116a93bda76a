package com.razorpay;

import android.webkit.JavascriptInterface;

public final class JavascriptBridge {
    private u host;

    JavascriptBridge(u host) {
        this.host = host;
    }

    /**
     * Exposed to page script in the WebView. Every message is passed to the host with the fixed
     * first argument 1.
     */
    @JavascriptInterface
    public final void relay(String message) {
        this.host.u(1, message);
    }
}

package com.razorpay;

import android.webkit.JavascriptInterface;

public final class JavascriptBridge {
    private CheckoutInteractor interactor;

    JavascriptBridge(CheckoutInteractor interactor) {
        this.interactor = interactor;
    }

    /**
     * Exposed to page script in the WebView. Every message is passed to the interactor with the fixed
     * first argument 1.
     */
    @JavascriptInterface
    public final void relay(String message) {
        this.interactor.sendDataToWebView(1, message);
    }
}

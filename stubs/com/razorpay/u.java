package com.razorpay;

/**
 * Stand-in for the checkout SDK's R8-renamed internal host type that JavascriptBridge hands page
 * messages to. The served checkout AAR does not carry this name; only the called member is here.
 */
public interface u {
    void u(int type, String message);
}

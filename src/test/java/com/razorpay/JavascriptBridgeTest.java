/*
 * Checks that JavascriptBridge.relay passes its message to the CheckoutInteractor's
 * sendDataToWebView, with 1 as the first argument.
 */
package com.razorpay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class JavascriptBridgeTest {
    @Test
    public void relayHandsMessageToInteractorWithTypeOne() {
        List<String> received = new ArrayList<>();
        // A dynamic proxy stands in for the interface: it records the first two arguments of
        // sendDataToWebView as "first:second" and returns null for every call.
        CheckoutInteractor interactor = (CheckoutInteractor) Proxy.newProxyInstance(
                CheckoutInteractor.class.getClassLoader(), new Class<?>[] {CheckoutInteractor.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendDataToWebView")) {
                        received.add(args[0] + ":" + args[1]);
                    }
                    return null;
                });
        new JavascriptBridge(interactor).relay("paid");
        // "1:paid" means the first argument was 1 and the second was the relayed text.
        assertEquals(List.of("1:paid"), received);
    }
}

package com.razorpay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class JavascriptBridgeTest {
    @Test
    public void relayHandsMessageToHostWithTypeOne() {
        List<String> received = new ArrayList<>();
        new JavascriptBridge((type, message) -> received.add(type + ":" + message)).relay("paid");
        assertEquals(List.of("1:paid"), received);
    }
}

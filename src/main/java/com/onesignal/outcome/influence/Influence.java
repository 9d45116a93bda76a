/*
 * Immutable holder that pairs an influence id with its channel value; both are set once in the
 * constructor and only read through the getters.
 */
package com.onesignal.outcome.influence;

public class Influence {
    private final String influenceId;
    private final com.onesignal.dc.c.c channel;

    public Influence(String influenceId, com.onesignal.dc.c.c channel) {
        this.influenceId = influenceId;
        this.channel = channel;
    }

    public com.onesignal.dc.c.c getChannel() {
        return this.channel;
    }

    public String getInfluenceId() {
        return this.influenceId;
    }
}

package com.onesignal.outcome.influence;

import org.json.JSONObject;

/**
 * The JSON payload of one direct or indirect outcome source.
 */
public class OutcomeBody {
    private final JSONObject json;

    public OutcomeBody(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJson() {
        return this.json;
    }

    public String toString() {
        return "OutcomeBody{json=" + this.json + "}";
    }
}

/*
 * Mutable pair of optional direct and indirect outcome bodies that serializes to JSON. Setters
 * return the same instance so calls can be chained, and toJson writes only the bodies that are
 * set.
 */
package com.onesignal.outcome.influence;

import org.json.JSONException;
import org.json.JSONObject;

public final class OutcomeSource {
    private OutcomeBody directBody;
    private OutcomeBody indirectBody;

    public OutcomeSource(OutcomeBody directBody, OutcomeBody indirectBody) {
        this.directBody = directBody;
        this.indirectBody = indirectBody;
    }

    public final OutcomeBody getDirectBody() {
        return this.directBody;
    }

    public final OutcomeSource setDirectBody(OutcomeBody directBody) {
        this.directBody = directBody;
        return this;
    }

    public final OutcomeBody getIndirectBody() {
        return this.indirectBody;
    }

    public final OutcomeSource setIndirectBody(OutcomeBody indirectBody) {
        this.indirectBody = indirectBody;
        return this;
    }

    /**
     * Each key is written only when its body is non-null, so a source with neither body gives an
     * empty object {}, and one with only an indirect body gives just the "indirect" key.
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        OutcomeBody body = this.directBody;
        if (body != null) {
            json.put("direct", body.toJson());
        }

        body = this.indirectBody;
        if (body != null) {
            json.put("indirect", body.toJson());
        }


        return json;
    }

    public String toString() {
        return "OSOutcomeSource{directBody=" + this.directBody + ", indirectBody=" + this.indirectBody + "}";
    }
}

package com.onesignal;

/**
 * Stand-in for the push SDK's R8-renamed response-handler type named by OutcomeStore.saveOutcome.
 * No member of it is called.
 */
public interface t8 {
}

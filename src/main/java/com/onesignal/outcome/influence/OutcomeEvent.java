package com.onesignal.outcome.influence;

/**
 * One outcome event kept by an OutcomeStore.
 */
public class OutcomeEvent {
}

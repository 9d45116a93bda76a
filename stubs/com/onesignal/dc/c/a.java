package com.onesignal.dc.c;

/**
 * Stand-in for the push SDK's R8-renamed influence type listed by OutcomeStore.saveOutcomes.
 * No member of it is called.
 */
public class a {
}

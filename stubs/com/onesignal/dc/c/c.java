package com.onesignal.dc.c;

/**
 * Stand-in for the push SDK's R8-renamed influence-channel type held by Influence.
 * No member of it is called.
 */
public class c {
}

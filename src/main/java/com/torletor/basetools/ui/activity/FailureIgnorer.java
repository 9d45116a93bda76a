package com.torletor.basetools.ui.activity;

import f.b.b.b.l.e_2;

/**
 * Shared no-op failure listener. Failures are dropped with no logging or user message.
 */
final class FailureIgnorer implements e_2 {
    public static final FailureIgnorer instance = new FailureIgnorer();
    
    public final void onFailure(Exception it) {
    }
}

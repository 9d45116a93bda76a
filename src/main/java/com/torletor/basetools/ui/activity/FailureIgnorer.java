/*
 * Task failure listener whose callback does nothing; one static instance is provided.
 */
package com.torletor.basetools.ui.activity;

import com.google.android.gms.tasks.OnFailureListener;

final class FailureIgnorer implements OnFailureListener {
    public static final FailureIgnorer instance = new FailureIgnorer();
    
    public final void onFailure(Exception it) {
    }
}

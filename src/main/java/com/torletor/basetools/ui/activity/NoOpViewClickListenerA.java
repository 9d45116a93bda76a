package com.torletor.basetools.ui.activity;

import android.view.View;

final class NoOpViewClickListenerA implements View.OnClickListener {
    public static final NoOpViewClickListenerA INSTANCE;

    @Override
    public final void onClick(View view) {
    }

    static {
        NoOpViewClickListenerA listener = new NoOpViewClickListenerA();
        INSTANCE = listener;
    }
}

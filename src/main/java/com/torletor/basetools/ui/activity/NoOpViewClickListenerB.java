package com.torletor.basetools.ui.activity;

import android.view.View;

final class NoOpViewClickListenerB implements View.OnClickListener {
    public static final NoOpViewClickListenerB INSTANCE;

    @Override
    public final void onClick(View view) {
    }

    static {
        NoOpViewClickListenerB listener = new NoOpViewClickListenerB();
        INSTANCE = listener;
    }
}

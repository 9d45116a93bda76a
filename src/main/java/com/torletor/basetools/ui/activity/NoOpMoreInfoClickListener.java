/*
 * A click listener with an empty onClick; its single shared INSTANCE is made in the static
 * initializer.
 */
package com.torletor.basetools.ui.activity;

import android.view.View;

final class NoOpMoreInfoClickListener implements View.OnClickListener {
    public static final NoOpMoreInfoClickListener INSTANCE;

    @Override
    public final void onClick(View view) {
    }

    static {
        INSTANCE = new NoOpMoreInfoClickListener();
    }
}

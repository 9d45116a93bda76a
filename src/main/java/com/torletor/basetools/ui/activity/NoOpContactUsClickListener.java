/*
 * A click listener that does nothing; the static initializer builds the one shared INSTANCE that
 * views can reuse.
 */
package com.torletor.basetools.ui.activity;

import android.view.View;

final class NoOpContactUsClickListener implements View.OnClickListener {
    public static final NoOpContactUsClickListener INSTANCE;

    @Override
    public final void onClick(View view) {
    }

    static {
        INSTANCE = new NoOpContactUsClickListener();
    }
}

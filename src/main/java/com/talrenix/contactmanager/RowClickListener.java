/*
 * Handles clicks on a whole label row by flipping that row's checkbox. The checkbox's own change
 * listener then updates the label's flag and the shared selected count.
 */
package com.talrenix.contactmanager;

import android.view.View;
import android.widget.CheckBox;

class RowClickListener implements View.OnClickListener {
    final LabelAdapter.LabelViewHolder holder;
    RowClickListener(LabelAdapter adapter, LabelAdapter.LabelViewHolder viewHolder) {
        this.holder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        // Clicking anywhere on the row toggles its checkbox
        CheckBox checkBox = holder.checkBox;
        checkBox.setChecked(!checkBox.isChecked());

    }
}

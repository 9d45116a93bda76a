package com.tool.whatssave.labels;

import android.view.View;
import android.widget.CheckBox;

/**
 * Tapping anywhere on the row toggles the checkbox. That fires the checkbox's change listener,
 * which updates the label.
 */
class LabelCheckClickListener implements View.OnClickListener
{
    final LabelAdapter.LabelViewHolder holder;
    LabelCheckClickListener(LabelAdapter adapter, LabelAdapter.LabelViewHolder holder){
        this.holder = holder;
    }
    @Override
    public void onClick(View v) {
        CheckBox checkBox = holder.checkBox;
        checkBox.setChecked(!checkBox.isChecked());
    }
}

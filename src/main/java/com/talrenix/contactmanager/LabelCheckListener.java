/*
 * Listens to each label row's checkbox. On every change it stores the new state on its own label,
 * then raises the shared LabelAdapter.selectedCount by one for a check or lowers it by one for an
 * uncheck.
 */
package com.talrenix.contactmanager;

import android.widget.CompoundButton;

import com.talrenix.contactmanager.model.Label;

class LabelCheckListener implements CompoundButton.OnCheckedChangeListener {
    final Label label;
    LabelCheckListener(LabelAdapter adapter, Label checkedLabel) {
        this.label = checkedLabel;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        this.label.setSelected(isChecked);
        int selectedCount= LabelAdapter.selectedCount;
        if (isChecked) {
            selectedCount = selectedCount + 1;
        } else {
            selectedCount = selectedCount - 1;
        }
        LabelAdapter.selectedCount = selectedCount;

    }
}

/*
 * Copies a checkbox's checked state into the selected flag of the Label bound to that row, which
 * is where LabelAdapter reads selections from.
 */
package com.tool.whatssave.labels;

import android.widget.CompoundButton;

import com.talrenix.contactmanager.model.Label;

class LabelCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final Label label;
    LabelCheckChangeListener(LabelAdapter adapter, Label label){
        this.label = label;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        label.setSelected(isChecked);
    }
}

/*
 * Makes a tap anywhere on a label row flip that row's checkbox. Because the state always changes,
 * the flip fires the checkbox's change listener, which then updates the Label.
 */
package com.tool.whatssave.labels;

import android.view.View;

class LabelCheckClickListener implements View.OnClickListener
{
    final LabelAdapter.LabelViewHolder holder;
    LabelCheckClickListener(LabelAdapter adapter, LabelAdapter.LabelViewHolder holder){
        this.holder = holder;
    }
    @Override
    public void onClick(View v) {
        holder.checkBox.setChecked(!holder.checkBox.isChecked());
    }
}

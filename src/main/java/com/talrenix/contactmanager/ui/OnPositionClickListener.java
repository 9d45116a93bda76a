/*
 * A callback that takes an int position; each implementer decides what selecting that position
 * does.
 */
package com.talrenix.contactmanager.ui;

public interface OnPositionClickListener {
	void onPositionSelected(int pos);
}

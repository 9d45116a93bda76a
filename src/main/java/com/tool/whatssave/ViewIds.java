package com.tool.whatssave;

import com.talrenix.contact.R;

/** View ids of the home screen. */
public abstract class ViewIds {
    public static final int homeRoot = R.id.homeRoot;
}

package com.talrenix.contactmanager;

import com.talrenix.contact.R;

/** Animations of the contact screens. */
public abstract class AnimIds {
    public static final int exportVcfAnim = R.anim.fade_in;
}

/*
 * A one-argument function that fills in the Android part of a dynamic link: given the
 * AndroidParameters builder, it copies the owning DynamicLinkConfigurer's minVersion into
 * setMinimumVersion.
 */
package com.torletor.basetools.ui.activity;

import com.google.firebase.dynamiclinks.DynamicLink;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** Android part of the referral link: the lowest app version that opens it. */
final class AndroidParametersConfigurer extends Lambda implements Function1 {
    final DynamicLinkConfigurer owner;

    AndroidParametersConfigurer(DynamicLinkConfigurer owner) {
        // The 1 is this lambda's arity, the one builder argument.
        super(1);
        this.owner = owner;
    }

    public final void invoke(DynamicLink.AndroidParameters.Builder builder) {
        builder.setMinimumVersion(this.owner.minVersion);
    }

    /**
     * This is the untyped entry point Function1 callers use: it casts, calls the typed invoke and
     * returns Unit.
     */
    @Override
    public Object invoke(Object builder) {
        this.invoke((DynamicLink.AndroidParameters.Builder) builder);
        return Unit.INSTANCE;
    }
}

/*
 * Fills in a Firebase Dynamic Link builder as a Kotlin one-argument function. It sets both the
 * domain URI prefix and the link from the same domainUri string. Android parameters come from an
 * AndroidParametersConfigurer that is given this instance, so it can reach minVersion, and social
 * meta tags come from a shared configurer. The Object overload casts its argument and returns Unit
 * for Function1 callers.
 */
package com.torletor.basetools.ui.activity;

import android.net.Uri;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.ktx.FirebaseDynamicLinksKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class DynamicLinkConfigurer extends Lambda implements Function1 {
    final String domainUri;
    final int minVersion;

    DynamicLinkConfigurer(String domainUri, int minVersion) {
        super(1);
        this.domainUri = domainUri;
        this.minVersion = minVersion;
    }

    public final void invoke(DynamicLink.Builder builder) {
        builder.setDomainUriPrefix(this.domainUri);
        FirebaseDynamicLinksKt.androidParameters(builder, new AndroidParametersConfigurer(this));
        FirebaseDynamicLinksKt.socialMetaTagParameters(builder, SocialMetaTagConfigurer.INSTANCE);
        builder.setLink(Uri.parse(this.domainUri));
    }

    @Override
    public Object invoke(Object builder) {
        this.invoke((DynamicLink.Builder) builder);
        return Unit.INSTANCE;
    }
}

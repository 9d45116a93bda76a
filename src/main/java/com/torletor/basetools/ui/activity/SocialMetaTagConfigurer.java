package com.torletor.basetools.ui.activity;

import com.google.firebase.dynamiclinks.DynamicLink;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** Preview of the referral link when it is posted in a chat or a social app. */
final class SocialMetaTagConfigurer extends Lambda implements Function1 {
    public static final SocialMetaTagConfigurer INSTANCE = new SocialMetaTagConfigurer();

    SocialMetaTagConfigurer() {
        super(1);
    }

    public final void invoke(DynamicLink.SocialMetaTagParameters.Builder builder) {
        builder.setTitle("Refer & Earn");
        builder.setDescription("Install the app with my invite link");
    }

    @Override
    public Object invoke(Object builder) {
        this.invoke((DynamicLink.SocialMetaTagParameters.Builder) builder);
        return Unit.INSTANCE;
    }
}

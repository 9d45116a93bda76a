// Stand-in for Firebase Dynamic Links' ShortDynamicLink (Firebase is not served here): the result
// type of shortening, which always fails here.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();

    Uri getPreviewLink();

    @interface Suffix {
        int SHORT = 2;
    }
}

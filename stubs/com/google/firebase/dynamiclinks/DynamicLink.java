// Stand-in for Firebase Dynamic Links' DynamicLink (Firebase is not served here): builds the long
// link locally (query parameters link, apn, amv, st, sd); shortening fails, as the service is gone.
package com.google.firebase.dynamiclinks;

import android.app.ActivityThread;
import android.app.Application;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class DynamicLink {
    private final Uri uri;

    private DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static class Builder {
        private String domainUriPrefix;
        private Uri link;
        private Uri longLink;
        private AndroidParameters androidParameters;
        private SocialMetaTagParameters socialMetaTagParameters;

        Builder() {
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters socialMetaTagParameters) {
            this.socialMetaTagParameters = socialMetaTagParameters;
            return this;
        }

        public DynamicLink buildDynamicLink() {
            if (domainUriPrefix == null) {
                throw new IllegalArgumentException("FDL domain is missing. Set with setDomainUriPrefix().");
            }
            Uri.Builder uri = Uri.parse(domainUriPrefix).buildUpon();
            if (link != null) {
                uri.appendQueryParameter("link", link.toString());
            }
            if (androidParameters != null) {
                if (androidParameters.packageName != null) {
                    uri.appendQueryParameter("apn", androidParameters.packageName);
                }
                if (androidParameters.minimumVersion != null) {
                    uri.appendQueryParameter("amv", String.valueOf(androidParameters.minimumVersion));
                }
            }
            if (socialMetaTagParameters != null) {
                if (socialMetaTagParameters.title != null) {
                    uri.appendQueryParameter("st", socialMetaTagParameters.title);
                }
                if (socialMetaTagParameters.description != null) {
                    uri.appendQueryParameter("sd", socialMetaTagParameters.description);
                }
            }
            return new DynamicLink(uri.build());
        }

        /** Always a failed Task: the Dynamic Links service that shortened links no longer exists. */
        public Task<ShortDynamicLink> buildShortDynamicLink(int suffix) {
            Uri target = longLink != null ? longLink : link;
            return Tasks.forException(new FirebaseException(
                    "Dynamic Links is shut down; cannot shorten " + target));
        }
    }

    public static class AndroidParameters {
        final String packageName;
        final Integer minimumVersion;

        private AndroidParameters(Builder builder) {
            this.packageName = builder.packageName;
            this.minimumVersion = builder.minimumVersion;
        }

        public static class Builder {
            private final String packageName;
            private Integer minimumVersion;

            /** For the running app's own package. */
            public Builder() {
                // The package name comes from the running Application here, where the library
                // reads it from the default FirebaseApp; when no Application is running,
                // packageName stays null and buildDynamicLink leaves out the apn parameter.
                Application app = ActivityThread.currentApplication();
                this.packageName = app == null ? null : app.getPackageName();
            }

            public Builder setMinimumVersion(int minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(this);
            }
        }
    }

    public static class SocialMetaTagParameters {
        final String title;
        final String description;

        private SocialMetaTagParameters(Builder builder) {
            this.title = builder.title;
            this.description = builder.description;
        }

        public static class Builder {
            private String title;
            private String description;

            public Builder() {
            }

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setDescription(String description) {
                this.description = description;
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(this);
            }
        }
    }
}

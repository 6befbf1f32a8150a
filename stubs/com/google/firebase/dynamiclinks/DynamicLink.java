// Stand-in for the Firebase Dynamic Links SDK's link and its builder.
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DynamicLink {

    private final Uri longLink;

    DynamicLink(Uri longLink) {
        this.longLink = longLink;
    }

    /** The long link. */
    public Uri getUri() {
        return longLink;
    }

    public static final class AndroidParameters {

        final String packageName;

        AndroidParameters(String packageName) {
            this.packageName = packageName;
        }

        public static final class Builder {

            private final String packageName;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName);
            }
        }
    }

    public static final class Builder {

        private Uri deepLink;
        private String domain;
        private AndroidParameters androidParameters;
        private Uri longLink;

        Builder() {
        }

        /** The deep link. */
        public Builder setLink(Uri link) {
            deepLink = link;
            return this;
        }

        public Builder setDynamicLinkDomain(String linkDomain) {
            domain = linkDomain;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            androidParameters = parameters;
            return this;
        }

        /** A long link to shorten. */
        public Builder setLongLink(Uri link) {
            longLink = link;
            return this;
        }

        /** Builds the long link: https://domain/?link=deep-link&apn=package. */
        public DynamicLink buildDynamicLink() {
            if (domain == null || deepLink == null) {
                throw new IllegalArgumentException("A domain and a deep link are needed");
            }
            Uri base = Uri.parse(domain.contains("://") ? domain : "https://" + domain);
            Uri.Builder link = base.buildUpon();
            if (TextUtils.isEmpty(base.getPath())) {
                link.path("/");
            }
            link.appendQueryParameter("link", deepLink.toString());
            if (androidParameters != null) {
                link.appendQueryParameter("apn", androidParameters.packageName);
            }
            return new DynamicLink(link.build());
        }

        /**
         * Shortens the long link (or the one built from the parts) into https://domain/code, and
         * keeps the pair for {@link FirebaseDynamicLinks#getDynamicLink(android.content.Intent)}.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            Uri link;
            try {
                link = longLink != null ? longLink : buildDynamicLink().getUri();
            } catch (IllegalArgumentException e) {
                return Tasks.forException(e);
            }
            // Made locally from the long link's String hash, read as an unsigned 32-bit value in
            // base 36 (at most seven characters), rather than issued by the Dynamic Links server.
            String code = Long.toString(link.toString().hashCode() & 0xffffffffL, 36);
            Uri shortLink = new Uri.Builder()
                    .scheme(link.getScheme())
                    .authority(link.getAuthority())
                    .path("/" + code)
                    .build();
            // The pair is kept only in this process's memory, so the short link resolves nowhere
            // else and not after a restart.
            FirebaseDynamicLinks.SHORT_LINKS.put(shortLink, link);
            Uri previewLink = link.buildUpon().appendQueryParameter("d", "1").build();
            return Tasks.forResult(new ShortDynamicLink(shortLink, previewLink));
        }
    }
}

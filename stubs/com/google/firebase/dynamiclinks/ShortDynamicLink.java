// Stand-in for the Firebase Dynamic Links SDK's shortened link.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public final class ShortDynamicLink {

    private final Uri shortLink;
    private final Uri previewLink;

    ShortDynamicLink(Uri shortLink, Uri previewLink) {
        this.shortLink = shortLink;
        this.previewLink = previewLink;
    }

    /** The short link. */
    public Uri a() {
        return shortLink;
    }

    /** The preview link. */
    public Uri b() {
        return previewLink;
    }
}

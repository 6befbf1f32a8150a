// Stand-in for the Firebase Dynamic Links SDK: reads the deep link an intent carries and builds
// long and short links locally, without a server. Short links resolve within the process: one
// table, shared by every caller, keeps the long link of each short link made.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    /** Each short link made, with its long link. */
    static final Map<Uri, Uri> SHORT_LINKS = new HashMap<>();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    /**
     * The deep link in the intent's data (or in the "link" parameter of a long link, or of the long
     * link that a short link stands for); null if none.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        if (SHORT_LINKS.containsKey(data)) {
            data = SHORT_LINKS.get(data);
        }
        String link = data.isHierarchical() ? data.getQueryParameter("link") : null;
        return Tasks.forResult(new PendingDynamicLinkData(link != null ? Uri.parse(link) : data));
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}

// Stand-in for the Firebase Dynamic Links SDK: reads the deep link an intent carries and builds
// long and short links locally, without a server.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks b() {
        return INSTANCE;
    }

    /** The deep link in the intent's data (or in the "link" parameter of a long link); null if none. */
    public Task<PendingDynamicLinkData> a(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        String link = data.isHierarchical() ? data.getQueryParameter("link") : null;
        return Tasks.forResult(new PendingDynamicLinkData(link != null ? Uri.parse(link) : data));
    }

    public DynamicLink.Builder a() {
        return new DynamicLink.Builder();
    }
}

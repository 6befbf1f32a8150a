package com.quaronor.bestwordgame;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.find.words.letters.puzzle.crosswords.R;
import com.google.firebase.auth.FirebaseAuth;
import com.quaronor.bestwordgame.activities.MainActivity;
import com.quaronor.bestwordgame.utils.AppController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the invite is shared; a friend who opens its link and the inviter both get coins. */
public class InviteTest extends AppTest {

    @Test
    public void inviteLinkBringsCoinsToFriendAndInviter() {
        Context app = RuntimeEnvironment.getApplication();
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.Share";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);

        MainActivity inviter = launch();
        inviter.findViewById(R.id.share_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_call_friend).performClick();
        idle(1);
        Intent share = shadowOf(inviter).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://words.page.link/"));
        String uid = FirebaseAuth.getInstance().a().a();

        // The friend's device: nobody signed in; the link opens the app.
        app.getSharedPreferences("firebase_auth_stand_in", 0).edit().clear().commit();
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("https://words.example.com?invitedby=" + uid));
        Robolectric.buildActivity(MainActivity.class, open).setup();
        idle(1);

        assertEquals(10, AppController.getPrefs().getInt("coins_referal", 0));
        List<String> messages = shareCoinsMessages();
        assertEquals(2, messages.size());
        assertTrue(messages.get(0).startsWith("You get 10 coins for joining"));
        assertEquals("Friends who joined by your link: 1. You get 10 coins. Your balance: 20", messages.get(1));
        assertEquals("20", ((TextView) inviter.findViewById(R.id.score)).getText().toString());
    }

    private static List<String> shareCoinsMessages() {
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView msg = dialog.findViewById(R.id.msg);
            if (dialog.isShowing() && msg != null) {
                messages.add(msg.getText().toString());
            }
        }
        return messages;
    }
}

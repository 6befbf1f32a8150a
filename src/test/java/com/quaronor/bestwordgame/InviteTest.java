/*
 * Registers an activity for text/plain ACTION_SEND so that sharing has a target. The test presses
 * share and then the friend button, and takes the page.link URL from the recorded SEND intent. It
 * then clears the sign-in preferences to act as the friend's device and asks the package manager
 * which activity handles the link as a browser would open it. Finally it starts that activity and
 * reads the referral coins and the two message dialogs.
 */
package com.quaronor.bestwordgame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.find.words.letters.puzzle.crosswords.R;
import com.quaronor.bestwordgame.activities.MainActivity;
import com.quaronor.bestwordgame.utils.AppController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the invite is shared; a friend who opens its link and the inviter both get coins. */
public class InviteTest extends AppTest {

    @Test
    public void inviteLinkBringsCoinsToFriendAndInviter() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Without a resolvable ACTION_SEND target, the share intent would have nowhere to go.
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
        // The share is recorded as the next started activity, not started for real.
        Intent share = shadowOf(inviter).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // \S+ takes the link up to the next whitespace in the shared text.
        Matcher shared = Pattern.compile("https://words\\.page\\.link/\\S+").matcher(share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(shared.find());

        // The friend's device: nobody signed in; the shared link opens the activity Android resolves for it.
        app.getSharedPreferences("firebase_auth_stand_in", 0).edit().clear().commit();
        // The BROWSABLE category makes the manifest's intent filter decide, as it would for a
        // browser click.
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(shared.group()))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> targets = app.getPackageManager().queryIntentActivities(open, 0);
        // Exactly one activity handles the link.
        assertEquals(1, targets.size());
        assertEquals(MainActivity.class.getName(), targets.get(0).activityInfo.name);
        // setClassName makes the intent explicit, so the activity built next receives it as-is.
        open.setClassName(app, targets.get(0).activityInfo.name);
        Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup();
        idle(1);

        // The friend is credited 10 coins under coins_referal.
        assertEquals(10, AppController.getPrefs().getInt("coins_referal", 0));
        List<String> messages = shareCoinsMessages();
        // Both dialogs are open: the friend's welcome and the inviter's referral message.
        assertEquals(2, messages.size());
        assertTrue(messages.get(0).startsWith("You get 10 coins for joining"));
        // The inviter's balance is the starting 10 plus 10 for the friend, i.e. 20.
        assertEquals("Friends who joined by your link: 1. You get 10 coins. Your balance: 20", messages.get(1));
        assertEquals("20", ((TextView) inviter.findViewById(R.id.score)).getText().toString());
    }

    private static List<String> shareCoinsMessages() {
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView msg = dialog.findViewById(R.id.msg);
            // Only dialogs that are still showing and have a msg view are counted.
            if (dialog.isShowing() && msg != null) {
                messages.add(msg.getText().toString());
            }
        }
        return messages;
    }
}

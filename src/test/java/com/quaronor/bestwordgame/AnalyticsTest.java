/*
 * Checks, by counting log lines written under the YandexMetrica tag, that opening a view link,
 * opening a push that carries a payload, and pressing a main-menu button each produce the expected
 * report. Every assertion counts messages matching a prefix over everything logged so far in the
 * test, so each expected count includes the reports from earlier steps.
 */
package com.quaronor.bestwordgame;

import android.content.Intent;
import android.net.Uri;

import com.find.words.letters.puzzle.crosswords.R;
import com.quaronor.bestwordgame.activities.DeeplinkActivity;
import com.quaronor.bestwordgame.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;

/** Job 15: the deeplink activity, push-open reporting, and events reaching the analytics stand-in. */
public class AnalyticsTest extends AppTest {

    @Test
    public void deeplinkActivityReportsEachOpen() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wordsearch://open"));
        ActivityController<DeeplinkActivity> deeplink = Robolectric.buildActivity(DeeplinkActivity.class, link).setup();
        // The first open reports the intent's action followed by its data URI, separated by a
        // space.
        assertEquals(1, reports("reportAppOpen android.intent.action.VIEW wordsearch://open"));

        // newIntent delivers a second link to the activity that is already running, so there are
        // now two open reports in total.
        deeplink.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("wordsearch://open?level=2")));
        assertEquals(2, reports("reportAppOpen "));
        assertEquals("the second open reports its own link", 1, reports("reportAppOpen android.intent.action.VIEW wordsearch://open?level=2"));
        // The deferred deeplink parameters are requested once, even though the activity received
        // two links.
        assertEquals(1, reports("requestDeferredDeeplinkParameters"));
        // The single line under the tag "MEE!" shows that the error answer from the deferred
        // request reached its handler.
        assertEquals("the error answer is taken", 1, ShadowLog.getLogsForTag("MEE!").size());
    }

    @Test
    public void pushOpenWithPayloadIsReported() {
        // The payload travels in the ".extra.payload" extra of the open action.
        Intent push = new Intent("com.yandex.metrica.push.action.OPEN").putExtra(".extra.payload", "{\"id\":1}");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, push).setup();
        assertEquals(1, reports("reportEvent Handle payload"));

        // The same action without the payload extra adds no report, so the count stays at 1.
        main.newIntent(new Intent("com.yandex.metrica.push.action.OPEN"));
        assertEquals(1, reports("reportEvent Handle payload"));
        // Delivering the payload intent again reports again, so a report is made for each delivery
        // rather than once per activity.
        main.newIntent(push);
        assertEquals(2, reports("reportEvent Handle payload"));
    }

    @Test
    public void menuClickReachesTheAnalytics() {
        launch();
        // Launching shows the rules dialog on top of the menu, and it is closed first before the
        // menu button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.close_rules).performClick();
        activity.findViewById(R.id.rules_button).performClick();
        assertEquals(1, reports("reportEvent Взаимодействие {Кнопка=Правила}"));
    }

    /** How many analytics reports start with the given text. */
    private static int reports(String start) {
        // Matching is by prefix, so "reportAppOpen " counts the opens of every link, whatever its
        // address.
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YandexMetrica")) {
            if (item.msg.startsWith(start)) {
                n++;
            }
        }
        return n;
    }
}

/*
 * Starts each test as if in a new process by restoring the static state of the app. When AppTest
 * is first initialised, the values of every static, non-final field of GameSettings, AdState and
 * AppController are recorded. Before each test, resetAppState writes those values back. Subclasses
 * then call launch to start MainActivity and call idle to advance the main looper's clock.
 */
package com.quaronor.bestwordgame;

import android.os.Looper;

import com.quaronor.bestwordgame.activities.MainActivity;
import com.quaronor.bestwordgame.utils.AdState;
import com.quaronor.bestwordgame.utils.AppController;
import com.quaronor.bestwordgame.utils.GameSettings;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the app's static state goes back to its start values before each
 * test, as in a new process, and MainActivity is started as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Maps each recorded static field to the value it held when this class was initialised.
     */
    private static final Map<Field, Object> START_VALUES = new HashMap<>();

    static {
        for (Class<?> type : new Class<?>[]{GameSettings.class, AdState.class, AppController.class}) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Final statics are skipped: they cannot be set through reflection, and their
                // values do not change anyway.
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                    field.setAccessible(true);
                    try {
                        Object value = field.get(null);
                        // String arrays are cloned, so writes into the live array cannot change
                        // the recorded value. Any other object is stored by reference, so changes
                        // made inside it are not undone.
                        START_VALUES.put(field, value instanceof String[] ? ((String[]) value).clone() : value);
                    } catch (IllegalAccessException e) {
                        // A reflection failure here makes class initialisation fail instead of
                        // leaving a field unrecorded.
                        throw new AssertionError(e);
                    }
                }
            }
        }
    }

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void resetAppState() throws Exception {
        for (Map.Entry<Field, Object> entry : START_VALUES.entrySet()) {
            // AppController's field named instance is the one recorded field that is not written
            // back; it keeps its current value.
            if (entry.getKey().getDeclaringClass() != AppController.class || !entry.getKey().getName().equals("instance")) {
                entry.getKey().set(null, entry.getValue());
            }
        }
    }

    /** Starts MainActivity and lets the main menu's intro run. */
    protected MainActivity launch() {
        // setup() takes the activity through create, start and resume, and makes it visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Three seconds of main-looper time let the work the intro posted run before the test
        // continues.
        idle(3);
        return activity;
    }

    protected static void idle(int seconds) {
        // idleFor advances the main looper's clock by the given span and runs every task that
        // falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}

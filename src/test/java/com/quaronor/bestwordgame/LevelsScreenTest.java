/*
 * Launches the app, taps Play and checks the levels list in two ways: through the adapter's
 * private groups list and through the first row as drawn. Group g, from 0 to 5, must be a
 * (g+3)x(g+3) grid named NAMES[g] with ten levels and one letter for each cell. Only level 1 of
 * the first group may be open, with state 1, which the drawn row shows as a fully opaque first
 * button and a faded second one.
 */
package com.quaronor.bestwordgame;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.find.words.letters.puzzle.crosswords.R;
import com.quaronor.bestwordgame.model.Letter;
import com.quaronor.bestwordgame.model.LevelData;
import com.quaronor.bestwordgame.model.LevelGroup;
import com.quaronor.bestwordgame.utils.GameSettings;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Play opens the levels screen: six groups from the level files and the English dictionary. */
public class LevelsScreenTest extends AppTest {

    /**
     * Names in group order: index g matches a grid of (g+3)x(g+3), so newbie is 3x3 and scientist
     * is 8x8.
     */
    private static final String[] NAMES = {"newbie", "pupil", "student", "graduate", "professor", "scientist"};

    @Test
    @SuppressWarnings("unchecked")
    public void sixLetteredGroupsWithOnlyTheFirstLevelOpen() throws Exception {
        launch();
        activity.findViewById(R.id.play_button).performClick();
        idle(1);

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The field is looked up on the adapter's runtime class and cast without a check, so a
        // change in its element type would surface only as a ClassCastException further on.
        Field field = list.getAdapter().getClass().getDeclaredField("groups");
        field.setAccessible(true);
        List<LevelGroup> groups = (List<LevelGroup>) field.get(list.getAdapter());
        assertEquals(6, groups.size());
        // Six groups of ten levels each give the total of 60, held as a float.
        assertEquals(60f, GameSettings.totalLevels, 0f);
        for (int g = 0; g < 6; g++) {
            assertEquals((g + 3) + "x" + (g + 3), groups.get(g).getSize());
            assertEquals(10, groups.get(g).getLevels().size());
            for (LevelData level : groups.get(g).getLevels()) {
                String where = NAMES[g] + " " + level.getNumber();
                assertEquals(where, NAMES[g], level.getName());
                // For example, newbie 1 must have state 1, while newbie 2 and pupil 1 must have 0.
                assertEquals(where, g == 0 && level.getNumber() == 1 ? 1 : 0, level.getState());
                // Every cell holds a letter: pupil, with g = 1, is 4x4, so it needs 16 letters.
                assertEquals(where, (g + 3) * (g + 3), level.getLetters().size());
                for (Letter letter : level.getLetters()) {
                    assertNotNull(where, letter);
                    assertTrue(where, Character.isLetter(letter.getValue()));
                }
            }
        }

        // The first child of the list is the newbie row; children exist only once the list has
        // been laid out.
        ViewGroup newbie = (ViewGroup) list.getChildAt(0);
        assertEquals("Newbie", ((TextView) newbie.findViewById(R.id.group_title)).getText().toString());
        ViewGroup buttons = newbie.findViewById(R.id.group_levels);
        assertEquals(10, buttons.getChildCount());
        // The open level's button is fully opaque and a locked one is drawn at 0.4 alpha.
        assertEquals(1f, buttons.getChildAt(0).getAlpha(), 0f);
        assertEquals(0.4f, buttons.getChildAt(1).getAlpha(), 0f);
    }
}

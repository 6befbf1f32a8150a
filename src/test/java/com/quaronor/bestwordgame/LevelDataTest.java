/*
 * Tests LevelData's JSON round trip through parseFull and toJson, and how a preference keyed by
 * group, level number and language overrides the level's state. One fixture serves both tests: a
 * 3x2 grid holding two words. Each word is listed as cell codes, each code a row digit followed by
 * a column digit. Each hash joins those codes with a dash before each one.
 */
package com.quaronor.bestwordgame;

import com.quaronor.bestwordgame.model.LevelData;
import com.quaronor.bestwordgame.utils.AppController;
import com.quaronor.bestwordgame.utils.GameSettings;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** A level's JSON: parseBasic, parseFull and toJson, and the saved state that overrides the file's. */
public class LevelDataTest extends AppTest {

    /**
     * The first word runs along row 0 left to right, and the second runs along row 1 from right to
     * left ("12", "11", "10"); only two of the six cells carry letter entries.
     */
    private static final String LEVEL = "{\"size\":\"3x2\",\"num\":7,\"state\":0,"
            + "\"words\":[[\"00\",\"01\",\"02\"],[\"12\",\"11\",\"10\"]],"
            + "\"hashes\":[\"-00-01-02\",\"-12-11-10\"],\"pwords\":[\"CAT\",\"DOG\"],\"literas\":["
            + "{\"charPosition\":0,\"charValue\":\"C\",\"charHash\":\"00\"},"
            + "{\"charPosition\":1,\"charValue\":\"A\",\"charHash\":\"01\"}]}";

    @Test
    public void parseFullOfToJsonKeepsTheLevel() throws Exception {
        GameSettings.language = "en";
        LevelData first = new LevelData();
        first.parseFull(new JSONObject(LEVEL), "pupil");
        LevelData level = new LevelData();
        // Parsing, serialising and parsing again makes any field that toJson drops or renames fail
        // the getters below.
        level.parseFull(new JSONObject(first.toJson().toString()), "pupil");

        assertEquals("3x2", level.getSize());
        assertEquals(3, level.getWidth());
        assertEquals(2, level.getHeight());
        assertEquals(7, level.getNumber());
        assertEquals(0, level.getState());
        assertEquals(2, level.getWords().size());
        assertEquals("12", new String(level.getWords().get(1).get(0)));
        // The word list keeps the first cell of each word: "00" and "12".
        assertEquals(Arrays.asList("00", "12"), level.getWordList());
        assertEquals(Arrays.asList("-00-01-02", "-12-11-10"), level.getHashes());
        assertEquals(Arrays.asList("CAT", "DOG"), level.getPendingWords());
        assertEquals(2, level.getLetters().size());
        assertEquals('A', level.getLetters().get(1).getValue());
        assertEquals("01", level.getLetters().get(1).getHash());
        // Both sides go through JSONObject, so the comparison ignores the fixture's own key order
        // and checks only that toJson writes back the same content.
        assertEquals(new JSONObject(LEVEL).toString(), level.toJson().toString());
    }

    @Test
    public void savedStateOfTheLanguageOverridesTheFile() throws Exception {
        GameSettings.language = "en";
        // The key is state_<group>_<number>_<language>: state_pupil_7_en matches group pupil,
        // level 7 and language en, while state_newbie_7_de has the right group for the next check
        // but the wrong language.
        AppController.getPrefs().edit().putInt("state_pupil_7_en", 2).putInt("state_newbie_7_de", 1).commit();
        LevelData full = new LevelData();
        full.parseFull(new JSONObject(LEVEL), "pupil");
        assertEquals(2, full.getState());
        // toJson writes the overriding state 2, not the file's 0.
        assertEquals(2, full.toJson().getInt("state"));

        // Neither another group's nor another language's saved state applies.
        LevelData basic = new LevelData();
        // With group newbie and language en, the key would be state_newbie_7_en, which is not
        // stored, so the file's state 0 stays.
        basic.parseBasic(new JSONObject(LEVEL), "newbie");
        assertEquals(0, basic.getState());
        assertEquals(Arrays.asList("00", "12"), basic.getWordList());
    }
}

/*
 * Writes a generated dictionary to json_dictionary_curr.json, loads the newbie and pupil groups
 * through WordsTableLoader and checks each word slot against a model of the loader. For each
 * length, slots must take dictionary words in order across levels and slots, with each slot's
 * letters landing on its cells. The used entries must then be blanked in the file while the rest
 * are kept. word(length, k) builds the k-th word of a length, so expected words are computed
 * rather than read back.
 */
package com.quaronor.bestwordgame;

import android.content.Context;

import com.quaronor.bestwordgame.model.Letter;
import com.quaronor.bestwordgame.model.LevelData;
import com.quaronor.bestwordgame.utils.AppController;
import com.quaronor.bestwordgame.utils.GameSettings;
import com.quaronor.bestwordgame.utils.WordsTableLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The loader fills the shipped level files from the working dictionary, json_dictionary_curr.json. */
public class WordsTableLoaderTest extends AppTest {

    @Test
    public void slotsTakeTheFirstUnusedWordOfTheirLengthAndLettersLandOnTheirCells() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GameSettings.language = "en";
        // Words of lengths 3 to 8, all different: AAA, AAB, ... for length 3.
        JSONObject dictionary = new JSONObject();
        for (int length = 3; length <= 8; length++) {
            JSONArray words = new JSONArray();
            for (int k = 0; k < 100; k++) {
                words.put(word(length, k));
            }
            dictionary.put(String.valueOf(length), words);
        }
        AppController.writeFile(dictionary.toString(), context, "json_dictionary_curr.json");

        List<LevelData> levels = new ArrayList<>(WordsTableLoader.loadWords(context, "newbie"));
        levels.addAll(WordsTableLoader.loadWords(context, "pupil"));
        // Two groups of ten levels each.
        assertEquals(20, levels.size());

        // used counts the slots seen so far for each word length, in level order and then slot
        // order, which gives the index of the next expected word.
        Map<Integer, Integer> used = new HashMap<>();
        Set<String> seen = new HashSet<>();
        for (LevelData level : levels) {
            ArrayList<ArrayList<char[]>> slots = level.getWords();
            for (int s = 0; s < slots.size(); s++) {
                int length = slots.get(s).size();
                // For example, the third 4-letter slot expects word(4, 2) = "AAAC".
                int next = used.containsKey(length) ? used.get(length) : 0;
                used.put(length, next + 1);
                String expected = word(length, next);
                assertEquals(expected, level.getPendingWords().get(s));
                // seen.add returns false on a repeat, which would mean two slots received the same
                // word.
                assertTrue(seen.add(expected));
                String hash = "";
                for (int m = 0; m < length; m++) {
                    String cell = new String(slots.get(s).get(m));
                    hash += "-" + cell;
                    // A cell code is a row digit and a column digit, and the letter index is row *
                    // width + column: cell "12" in a 4-wide grid gives 1 * 4 + 2 = 6.
                    Letter letter = level.getLetters().get((cell.charAt(0) - '0') * level.getWidth() + (cell.charAt(1) - '0'));
                    assertEquals(expected.charAt(m), letter.getValue());
                    assertEquals(cell, letter.getHash());
                }
                // The slot's hash is its cell codes, each preceded by "-", as in "-00-01-02".
                assertEquals(hash, level.getHashes().get(s));
            }
        }

        // Used words are blanked in the working dictionary, the others are left for the next load.
        JSONObject after = new JSONObject(AppController.readFile(context, "json_dictionary_curr.json"));
        for (int length = 3; length <= 8; length++) {
            JSONArray words = after.getJSONArray(String.valueOf(length));
            int count = used.containsKey(length) ? used.get(length) : 0;
            for (int k = 0; k < 100; k++) {
                // The first count words of each length must now be "" and the rest unchanged; a
                // length no slot used keeps all 100.
                assertEquals(k < count ? "" : word(length, k), words.getString(k));
            }
        }
    }

    private static String word(int length, int k) {
        char[] chars = new char[length];
        // k is written in base 26 with A as zero, filling from the last letter: for length 3 and k
        // = 27, 27 % 26 = 1 gives 'B', then 1 % 26 = 1 gives 'B', then 0 gives 'A', so the word is
        // "ABB".
        for (int j = length - 1; j >= 0; j--, k /= 26) {
            chars[j] = (char) ('A' + k % 26);
        }
        return new String(chars);
    }
}

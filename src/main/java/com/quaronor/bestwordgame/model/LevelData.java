/*
 * Holds one level: its group name, "WxH" size, number, progress state and word groups, plus the
 * hashes, pending words and letters of a level in progress. parseBasic reads only size, number,
 * state and words; parseFull also reads hashes, "pwords" and "literas". toJson writes all seven
 * keys back, so it needs the three extra lists from parseFull or the setters. Both parsers prefer
 * a state saved in shared preferences, under a key built from group, number and
 * GameSettings.language, over the state in the JSON. The getters return the stored lists
 * themselves, so callers share them and can change them.
 */
package com.quaronor.bestwordgame.model;

import android.util.Log;

import com.quaronor.bestwordgame.utils.AppController;
import com.quaronor.bestwordgame.utils.GameSettings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelData {

    private String name;
    private String stateKey;
    private String size;
    private int width;
    private int height;
    /**
     * Holds one inner list per entry of the JSON "words" array; the first string of each entry
     * also goes into wordList.
     */
    private ArrayList<ArrayList<char[]>> words;
    private ArrayList<String> hashes;
    private ArrayList<String> pendingWords;
    private ArrayList<String> wordList;
    private ArrayList<Letter> letters;
    /**
     * toJson writes this value, so a state loaded from preferences replaces the JSON value on the
     * next save.
     */
    private int state;
    private int number;

    public LevelData() {
    }

    public JSONObject toJson() {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("size", size);
            jsonData.put("num", number);
            jsonData.put("state", state);
            JSONArray jsonWords = new JSONArray();
            // Each char[] is turned back into a string, so a group read as ["cat","act"] is
            // written out as the same nested array.
            for(int i = 0; i < words.size(); i++) {
                JSONArray jsonWordsI = new JSONArray();
                for(int j = 0; j < words.get(i).size(); j++) {
                    char[] wordJ = words.get(i).get(j);
                    String wordString = "";
                    for(int k = 0; k < wordJ.length; k++) {
                        wordString += wordJ[k];
                    }
                    jsonWordsI.put(wordString);
                }
                jsonWords.put(jsonWordsI);
            }
            jsonData.put("words", jsonWords);

            JSONArray jsonHashes = new JSONArray();
            for(int i = 0; i < hashes.size(); i++) {
                jsonHashes.put(hashes.get(i));
            }
            jsonData.put("hashes", jsonHashes);

            JSONArray jsonPendingWords = new JSONArray();
            for(int i = 0; i < pendingWords.size(); i++) {
                jsonPendingWords.put(pendingWords.get(i));
            }
            jsonData.put("pwords", jsonPendingWords);

            JSONArray jsonLetters = new JSONArray();
            for(int i = 0; i < letters.size(); i++) {
                jsonLetters.put(letters.get(i).toJson());
            }
            jsonData.put("literas", jsonLetters);
        } catch (Throwable e) {
            AppController.reportError("_12_" + e);
            e.printStackTrace();
            Log.e("TAG", "Level words getJsonObject jSONObject ee " + e);
        }
        return jsonData;
    }

    public void setHashes(ArrayList<String> hashes) {
        this.hashes = hashes;
    }

    public void parseBasic(JSONObject jsonData, String currentWordsGroupName) {
        this.name = currentWordsGroupName;
        try {
            this.size = jsonData.getString("size");
            // "6x4" gives width 6 and height 4. A size without "x", or with non-digits, throws
            // ArrayIndexOutOfBoundsException or NumberFormatException, which the JSONException
            // catch does not handle.
            String[] levelSize = size.split("x");
            this.width = Integer.parseInt(levelSize[0]);
            this.height = Integer.parseInt(size.split("x")[1]);
            this.number = jsonData.getInt("num");
            // Example key: group "newbie", level 4 gives "state_newbie_4_" followed by
            // GameSettings.language.
            stateKey = "state_" + currentWordsGroupName + "_" + number + "_" + GameSettings.language;
            // A saved value wins over the JSON "state". contains is checked first because getInt
            // with a default of 0 could not tell a saved 0 from a missing key.
            state = AppController.getPreferences().contains(stateKey) ? AppController.getPreferences().getInt(stateKey, 0) : jsonData.getInt("state");
            JSONArray jsonArrayWords = jsonData.getJSONArray("words");

            words = new ArrayList<>();
            wordList = new ArrayList<>();
            for(int i = 0; i < jsonArrayWords.length(); i++) {
                ArrayList<char[]> pa = new ArrayList<>();
                for(int j = 0; j < jsonArrayWords.getJSONArray(i).length(); j++) {
                    pa.add(jsonArrayWords.getJSONArray(i).getString(j).toCharArray());
                }
                words.add(pa);
                // getString(0) throws JSONException on an empty inner array, which stops parsing
                // and leaves words holding the groups read so far.
                wordList.add(jsonArrayWords.getJSONArray(i).getString(0));
            }
        } catch (JSONException e) {
            AppController.reportError("_13_" + e);
            e.printStackTrace();
        }
    }

    public ArrayList<ArrayList<char[]>> getWords() {
        return words;
    }

    public void setPendingWords(ArrayList<String> pendingWords) {
        this.pendingWords = pendingWords;
    }
    public void parseFull(JSONObject jsonData, String currentWordsGroupName) {
        this.name = currentWordsGroupName;
        try {
            this.size = jsonData.getString("size");
            String[] levelSize = size.split("x");
            this.width = Integer.parseInt(levelSize[0]);
            this.height = Integer.parseInt(size.split("x")[1]);
            this.number = jsonData.getInt("num");
            stateKey = "state_" + currentWordsGroupName + "_" + number + "_" + GameSettings.language;
            state = AppController.getPreferences().contains(stateKey) ? AppController.getPreferences().getInt(stateKey, 0) : jsonData.getInt("state");
            JSONArray jsonArrayWords = jsonData.getJSONArray("words");

            words = new ArrayList<>();
            wordList = new ArrayList<>();
            for(int i = 0; i < jsonArrayWords.length(); i++) {
                ArrayList<char[]> pa = new ArrayList<>();
                for(int j = 0; j < jsonArrayWords.getJSONArray(i).length(); j++) {
                    pa.add(jsonArrayWords.getJSONArray(i).getString(j).toCharArray());
                }
                words.add(pa);
                wordList.add(jsonArrayWords.getJSONArray(i).getString(0));
            }

            hashes = new ArrayList<>();
            JSONArray jsonArrayHashes = jsonData.getJSONArray("hashes");
            // getJSONArray throws on a missing key instead of returning null, so a missing
            // "hashes" jumps to the catch, and pendingWords and letters keep their earlier values.
            if(jsonArrayHashes != null) {
                for(int i = 0; i < jsonArrayHashes.length(); i++) {
                    hashes.add(jsonArrayHashes.getString(i));
                }
            }

            pendingWords = new ArrayList<>();
            JSONArray jsonArrayPWords = jsonData.getJSONArray("pwords");
            if(jsonArrayPWords != null) {
                for(int i = 0; i < jsonArrayPWords.length(); i++) {
                    pendingWords.add(jsonArrayPWords.getString(i));
                }
            }

            letters = new ArrayList<>();
            JSONArray jsonArrayLiteras = jsonData.getJSONArray("literas");
            if(jsonArrayLiteras!= null) {
                for(int i = 0; i < jsonArrayLiteras.length(); i++) {
                    Letter letter = new Letter();
                    // Each letter parses itself; a bad entry is reported inside Letter.parseJson
                    // and is still added with whatever fields it had.
                    letter.parseJson(jsonArrayLiteras.getJSONObject(i));
                    letters.add(letter);
                }
            }
        } catch (JSONException e) {
            AppController.reportError("_14_" + e);
            e.printStackTrace();
        }
    }
    public String getSize() {
        return size;
    }
    public void setLetters(ArrayList<Letter> letters) {
        this.letters = letters;
    }
    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Prefixes a space, so level 7 gives " 7".
     */
    public String getNumberLabel() {
        return " " + number;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public ArrayList<String> getWordList() {
        return wordList;
    }

    public ArrayList<String> getHashes() {
        return hashes;
    }

    public ArrayList<String> getPendingWords() {
        return pendingWords;
    }

    public ArrayList<Letter> getLetters() {
        return letters;
    }
}

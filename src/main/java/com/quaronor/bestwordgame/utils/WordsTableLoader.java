/*
 * Builds the list of levels from <fileName>.json and fills each level's word slots from the
 * dictionary in json_dictionary_curr.json. A slot of n cells takes the first n-letter entry,
 * places its letters on the grid and blanks that entry. The dictionary is written back so later
 * slots and levels skip the entry. A JSONException ends loading, and the levels parsed so far are
 * returned.
 */
package com.quaronor.bestwordgame.utils;

import android.content.Context;
import android.util.Log;

import com.quaronor.bestwordgame.model.LevelData;
import com.quaronor.bestwordgame.model.Letter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordsTableLoader {

    public static ArrayList<LevelData> loadWords(Context context, String fileName){
        ArrayList<LevelData> dataList = new ArrayList<>();
        try {
            JSONObject jo = new JSONObject(AppController.readLevelFile(context, fileName + ".json"));

            int count = jo.getInt("count");

            for (int i = 0; i<count; i++) {
                ArrayList<String> posList = new ArrayList<>();
                ArrayList<String> letterList = new ArrayList<>();
                ArrayList<Letter> letterArray = new ArrayList<>();

                LevelData levelData = new LevelData();
                JSONObject jWords = jo.getJSONObject(String.valueOf(i));
                levelData.parseBasic(jWords, fileName);

                ArrayList<ArrayList<char[]>> lw = levelData.getWords();

                int width = levelData.getWidth();

                // The dictionary is read again for each level, so it includes the entries blanked
                // while loading earlier levels.
                JSONObject dictionary = new JSONObject(AppController.readFile(context, "json_dictionary_curr.json"));

                // Pre-fills one null per word cell, then up to the whole grid, so set() by grid
                // index works even when some cells belong to no word.
                for (int j = 0; j < lw.size(); j++) {
                    for (int k = 0; k < lw.get(j).size(); k++) {
                        letterArray.add(null);
                    }
                }
                while (letterArray.size() < width * levelData.getHeight()) {
                    letterArray.add(null);
                }

                for (int l = 0; l < lw.size(); l++) {
                    boolean removeWord = false;
                    int removeIndex = 0;
                    String word = "";
                    String position = "";

                    // Entries under key n are checked for length n, and a blanked entry has length
                    // 0, so it is skipped. If nothing fits, the slot keeps an empty word and
                    // position.
                    JSONArray jArray = dictionary.getJSONArray(String.valueOf(lw.get(l).size()));
                    for (int n = 0; n < jArray.length(); n++) {
                        if ((jArray.getString(n).length() == lw.get(l).size())) {
                            word = jArray.getString(n);
                            removeWord = true;
                            removeIndex = n;
                            break;
                        }
                    }
                    if (removeWord) {
                        char[] charArray = word.toCharArray();
                        word = "";
                            for (int m = 0; m < lw.get(l).size(); m++) {
                                // Grid cell index: row * column count + column
                                int positionOfWord = (Character.getNumericValue
                                        (lw.get(l).get(m)[0]) * width) +
                                        (Character.getNumericValue(lw.get(l).get(m)[1]));

                                // Each cell is a row-column char pair: cell {'1','2'} with width 3
                                // lands at index 5 and adds "-12" to position, while word is
                                // rebuilt letter by letter.
                                String c = String.valueOf(lw.get(l).get(m));
                                position = String.format("%s-%s", position, c);
                                word = String.format("%s%s", word, charArray[m]);

                                letterArray.set(positionOfWord, new Letter(positionOfWord, charArray[m], c));
                            }

                            // Mark the used word so it is not picked again
                            dictionary.getJSONArray(String.valueOf(lw.get(l).size())).put(removeIndex, "");
                    }

                    // The dictionary is saved after every slot, even one that found no word.
                    AppController.writeFile(dictionary.toString(), context, "json_dictionary_curr.json");

                    posList.add(position);
                    letterList.add(word);
                }

                // letterList and posList hold one entry per slot in slot order, so each pending
                // word lines up by index with its position string.
                levelData.setLetters(letterArray);
                levelData.setPendingWords(letterList);
                levelData.setHashes(posList);
                dataList.add(levelData);
            }
        } catch (JSONException e) {
            AppController.reportError("_34_" + e);
            e.printStackTrace();
            Log.e("TAG", "WordsTables JSONException " + e);
        }
        return dataList;
    }
}

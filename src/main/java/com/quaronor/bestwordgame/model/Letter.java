/*
 * Holds one grid letter with its position, character and hash, and converts it to and from a JSON
 * object with the keys charPosition, charValue and charHash; the character is stored as a
 * one-character string. A JSONException in either direction is reported and logged, and the object
 * keeps what it already had.
 */
package com.quaronor.bestwordgame.model;

import android.util.Log;

import com.quaronor.bestwordgame.utils.AppController;

import org.json.JSONException;
import org.json.JSONObject;

public class Letter {

    private char value;
    private String hash;

    private int position;

    public Letter() {
    }

    public Letter(int position, char value, String hash) {
        this.position = position;
        this.value = value;
        this.hash = hash;
    }

    public JSONObject toJson() {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("charPosition", position);
            jsonData.put("charValue", String.valueOf(value));
            jsonData.put("charHash", hash);
        } catch (JSONException e) {
            AppController.reportError("_35_" + e);
            e.printStackTrace();
            Log.e("TAG", "Litera getJSONObject e " + e);
        }
        return jsonData;
    }

    public void parseJson(JSONObject jsonData) {
        try {
            this.position = jsonData.getInt("charPosition");
            // Only the first character of charValue is kept; an empty string makes the [0] index
            // throw ArrayIndexOutOfBoundsException, which the JSONException catch does not handle.
            this.value = jsonData.getString("charValue").toCharArray()[0];
            this.hash = jsonData.getString("charHash");
        } catch (JSONException e) {
            AppController.reportError("_36_" + e);
            e.printStackTrace();
            Log.i("TAG", "Litera words readJsonObject e " + e);
        }
    }

    public char getValue() {
        return value;
    }

    public String getHash() {
        return hash;
    }
}

// Stand-in for the in-house com.ranger utility library: JSON array to a list of Gson beans.
package com.ranger.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class DataFactory {
    /** Throws JsonSyntaxException for bad JSON and IllegalStateException when the text is not an array. */
    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> clazz) {
        Gson gson = new Gson();
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        ArrayList<T> list = new ArrayList<>();
        for (JsonElement element : array) {
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }
}

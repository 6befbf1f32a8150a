/*
 * Sends analytics events through YandexMetrica.reportEvent, with one fixed event name per method.
 * Each call builds a fresh map in which the category is the key and the label is the value, so
 * every event carries a single entry.
 */
package com.quaronor.bestwordgame.analytics;

import com.yandex.metrica.YandexMetrica;

import java.util.HashMap;
import java.util.Map;

public final class MetricaReporter {

    public static void reportAd(String category, String label) {
        Map<String, Object> params = new HashMap<>();
        params.put(category, label);
        YandexMetrica.reportEvent("Реклама", params);

    }

    /**
     * Nests the pair one level deeper: the event map holds one entry keyed by hint whose value is
     * another map, for example hint → {category → label}.
     */
    public static void reportHint(String hint, String category, String label) {
        Map<String, Object> hintValue = new HashMap<>();
        hintValue.put(category, label);
        Map<String, Object> params = new HashMap<>();
        params.put(hint, hintValue);
        YandexMetrica.reportEvent("Подсказки", params);

    }

    public static void reportInteraction(String category, String label) {
        Map<String, Object> params = new HashMap<>();
        params.put(category, label);
        YandexMetrica.reportEvent("Взаимодействие", params);

    }

    public static void reportSettings(String category, String label) {
        Map<String, Object> params = new HashMap<>();
        params.put(category, label);
        YandexMetrica.reportEvent("Настройки", params);

    }

    /**
     * The parameters come as label then category, but the map is still keyed by category, so the
     * event looks the same as the other groups.
     */
    public static void reportProgress(String label, String category) {
        Map<String, Object> params = new HashMap<>();
        params.put(category, label);
        YandexMetrica.reportEvent("Прогресс", params);

    }
}

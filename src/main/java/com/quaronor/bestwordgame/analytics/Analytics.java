/*
 * Forwards each analytics call unchanged to the matching MetricaReporter method, giving callers
 * one static entry point per event group while keeping no state of its own.
 */
package com.quaronor.bestwordgame.analytics;

public final class Analytics {

    public static void logAd(String category, String label) {
        MetricaReporter.reportAd(category, label);
    }

    public static void logHint(String hint, String category, String label) {
        MetricaReporter.reportHint(hint, category, label);
    }

    public static void logInteraction(String category, String label) {
        MetricaReporter.reportInteraction(category, label);
    }

    public static void logSettings(String category, String label) {
        MetricaReporter.reportSettings(category, label);
    }

    /**
     * Takes label before category, unlike the other methods; the order is passed straight through,
     * and MetricaReporter still uses category as the key.
     */
    public static void logProgress(String label, String category) {
        MetricaReporter.reportProgress(label, category);
    }
}

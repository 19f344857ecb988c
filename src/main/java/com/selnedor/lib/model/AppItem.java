/*
 * An immutable value holder filled by AppListLoader.parseApps; its nested comparator orders a list
 * by priority, then by name.
 */
package com.selnedor.lib.model;

import java.util.Comparator;

/**
 * One entry of the app-exchange list.
 */
public class AppItem {
    private String name;
    private String packageName;
    private String iconUrl;
    private String status;
    private int priority;

    public AppItem(String name, String packageName, String iconUrl, String status, int priority) {
        this.name = name;
        this.packageName = packageName;
        this.iconUrl = iconUrl;
        this.status = status;
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getStatus() {
        return status;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Lower priority first; equal priorities keep name order.
     */
    public static class AppItemComparator implements Comparator<AppItem> {
        @Override
        public int compare(AppItem a, AppItem b) {
            // Compares rather than subtracts, so extreme values such as Integer.MIN_VALUE against
            // MAX_VALUE cannot overflow into the wrong sign; priorities 1 and 3 give -1.
            if (a.priority != b.priority) {
                return a.priority < b.priority ? -1 : 1;
            }
            // Case is ignored, so "beta" sorts before "Gamma"; String.valueOf makes a null name
            // compare as the text "null" instead of throwing.
            return String.valueOf(a.name).compareToIgnoreCase(String.valueOf(b.name));
        }
    }
}

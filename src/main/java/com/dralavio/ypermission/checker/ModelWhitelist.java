/*
 * Decides whether the running device, by its Build brand and model, is one of a fixed set of
 * phones, and keeps a public static list that callers can fill with further brand/model pairs.
 * Each nested checker upper-cases the Build values before comparing them. PermissionChecker
 * chooses which checker to run from the brand.
 */
package com.dralavio.ypermission.checker;

import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ModelWhitelist {

    /**
     * PermissionChecker treats every device on API 23 or higher as matching while this is true,
     * whatever its model.
     */
    public static boolean forceCheck = false;
    public static List<String[]> modelWhitelist = new ArrayList<>();

    static class OppoR9sChecker {
        static boolean matches() {
            String model = Build.MODEL.toUpperCase();
            switch (model) {
                case "OPPO R9S":
                    return true;
            }
            return false;
        }
    }

    static class VivoY66Checker {
        static boolean matches() {
            String model = Build.MODEL.toUpperCase();
            switch (model) {
                case "VIVO Y66":
                    return true;
            }
            return false;
        }
    }

    static class ListedModelChecker {
        // Entries are {brand, model} pairs in upper case
        static boolean matches() {
            // A null list is replaced by an empty one, so this call returns false and later calls
            // iterate the empty list.
            if (modelWhitelist == null) {
                modelWhitelist = new ArrayList<>();
            } else {
                for (String[] items : modelWhitelist) {
                    // Entries that are not exactly two strings are skipped instead of failing.
                    if (items.length != 2) {
                        continue;
                    }
                    String brand = Build.BRAND.toUpperCase();
                    String model = Build.MODEL.toUpperCase();
                    if (TextUtils.equals(items[0], brand)
                            && TextUtils.equals(items[1], model)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

}

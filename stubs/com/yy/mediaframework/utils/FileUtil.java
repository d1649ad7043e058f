// Stand-in for the maker's media framework (com.yy.mediaframework, not served by any registry).
package com.yy.mediaframework.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;

public final class FileUtil {
    private FileUtil() {
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Reads an effect folder's config, a JSON object of names to files in the folder (e.g.
     * "sticker"), into names to full paths; empty when the config is missing or unreadable.
     */
    public static HashMap<String, String> checkEffectConfig(String dirPath, String configPath) {
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject conf = new JSONObject(new String(Files.readAllBytes(new File(configPath).toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> it = conf.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, dirPath + File.separator + conf.getString(key));
            }
        } catch (IOException | JSONException e) {
            map.clear();
        }
        return map;
    }
}

/*
 * Loads the country list from a raw text resource into a static list and answers lookups on it.
 * loadCountries parses each line into a CountryInfo and inserts a header entry whenever the first
 * letter of the English name changes, then swaps the finished list in. The find and get methods
 * scan that list linearly and return the first match, so they find nothing until a load has
 * succeeded.
 */
package com.dorvarex.callme.login.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.dorvarex.callme.login.LoginResource;
import tv.athena.util.AppInfo;

public class CountryHelper {
    private static final String TAG = "CountryHelper";
    private static HashMap<String, Integer> indexMap;
    private static List<CountryInfo> countries = new ArrayList<>();

    static {
        initIndexMap();
    }

    public static boolean hasCountries() {
        // True only after a load that parsed at least one line.
        return countries != null && countries.size() > 0;
    }

    public static class CountryInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String englishName = "";
        public String code = "";
        public String numberCode = "";
        // 这里的 index 实际是表示头部标签 ABCD
        public boolean isIndex = false;

        /**
         * Splits on "--" and needs at least three parts: "Albania--AL--355" gives name Albania,
         * code AL and number code 355, while "Albania--AL" or "Albania--AL--" (split drops the
         * trailing empty part) returns null; parts after the third are ignored.
         */
        public static CountryInfo parseString(String src) {
            if (src == null || src.length() <= 0) {
                return null;
            }
            String[] data = src.split("--");
            if (data == null || data.length <= 2) {
                return null;
            }
            CountryInfo ret = new CountryInfo();
            ret.englishName = data[0];
            ret.code = data[1];
            ret.numberCode = data[2];
            return ret;
        }
    }

    private static void initIndexMap() {
        indexMap = new HashMap<>();
    }

    public static boolean loadCountries() {
        try {
            InputStream in = AppInfo.getAppContext().getResources().openRawResource(LoginResource.raw.country_new);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

            List<CountryInfo> tempCountries = new ArrayList<>();
            CountryInfo ret;
            String line;
            String head = "";
            while ((line = reader.readLine()) != null) {
                ret = CountryInfo.parseString(line);
                if (ret != null) {
                    // Headers follow the raw first character, case-sensitively, so the file must
                    // be grouped by first letter: names starting A, B, A produce two A headers.
                    if (ret.englishName != null && ret.englishName.length() > 0) {
                        // 如果当前的 -- 截取掉的第一个字符的非空英文值
                        String currentHead = ret.englishName.substring(0, 1);
                        // index 数据的第一个字母 | 上一次保存的第一个字母 不相等
                        // 注意这里加了个判空，防止越过了第一条数据的保存
                        if (TextUtils.isEmpty(head) || !TextUtils.equals(head, currentHead)) {
                            // 将第一个字母，作为 head IndexEntry
                            head = ret.englishName.substring(0, 1);
                            tempCountries.add(createIndexEntry(head));
                        }
                    }
                    tempCountries.add(ret);
                }
            }

            // The static list is replaced only after every line is read, so a failed read leaves
            // the earlier list in place and returns false.
            countries = tempCountries;

            reader.close();
            in.close();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static List<CountryInfo> getCountries() {
        return countries;
    }


    public static CountryInfo findByCode(String code) {
        List<CountryInfo> countries = getCountries();

        if (countries == null || countries.isEmpty()) {
            return null;
        }

        for (CountryInfo info : countries) {
            // Header entries keep code and numberCode empty, so looking up "" returns the first
            // header, while a null code matches nothing and gives null.
            if (info.code.equals(code)) {
                return info;
            }
        }

        return null;
    }

    /**
     * Returns "" rather than null when the list is empty or no number code matches.
     */
    public static String getCodeByNumberCode(String numberCode) {
        List<CountryInfo> countries = getCountries();

        if (countries == null || countries.isEmpty()) {
            return "";
        }

        for (CountryInfo info : countries) {
            if (info.numberCode.equals(numberCode)) {
                return info.code;
            }
        }

        return "";
    }

    public static CountryInfo findByNumberCode(String numberCode) {
        List<CountryInfo> countries = getCountries();

        if (countries == null || countries.isEmpty()) {
            return null;
        }

        for (CountryInfo info : countries) {
            if (info.numberCode.equals(numberCode)) {
                return info;
            }
        }

        return null;
    }

    /**
     * 创建头部标签的数据
     */
    private static CountryInfo createIndexEntry(String head) {
        CountryInfo index = new CountryInfo();
        index.isIndex = true;
        index.englishName = head;
        return index;
    }
}

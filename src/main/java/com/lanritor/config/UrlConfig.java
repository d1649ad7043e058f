/*
 * Groups integer URL ids under UrlIds, pairing each id with a test variant, and gives both classes
 * private constructors so they are never instantiated.
 */
package com.lanritor.config;

/**
 * desc: 域名配置
 */
public final class UrlConfig {

    private UrlConfig() {
    }

    public static final class UrlIds {

        /**
         * Each production id is followed by its test id at the next value, for example 2131820544
         * and 2131820545.
         */
        public static final int EXP_DATA_URL = 2131820544;
        public static final int EXP_DATA_URL_TEST = 2131820545;
        public static final int EXP_LAYER_DATA_URL = 2131820546;
        public static final int EXP_LAYER_DATA_URL_TEST = 2131820547;

        public static final int International_Layer_Url = 2131820548;
        public static final int International_Layer_Url_Test = 2131820549;

        public static final int International_Url = 2131820550;
        public static final int International_Url_Test= 2131820551;

        private UrlIds() {}
    }
}

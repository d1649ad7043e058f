// Stand-in for the maker's media SDK (com.zalsaza face model settings, not served by any registry).
package com.zalsaza.common;

/** Where the face-detection models are; the flag says whether they are built in. */
public final class ZalsaZaModelConfig {
    private static final ZalsaZaModelConfig INSTANCE = new ZalsaZaModelConfig();
    private boolean flag;
    private String[] modelPaths;

    public static ZalsaZaModelConfig getInstance() {
        return INSTANCE;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setModelPaths(String[] modelPaths) {
        this.modelPaths = modelPaths;
    }
}

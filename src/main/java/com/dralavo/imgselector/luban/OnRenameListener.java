package com.dralavo.imgselector.luban;

/** Gives the file name of a compressed copy from the original's path. */
public interface OnRenameListener {
    String rename(String filePath);
}

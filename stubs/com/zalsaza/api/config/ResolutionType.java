// Stand-in for the maker's video-record SDK (com.zalsaza, not served by any registry): a camera device is not rebuilt.
package com.zalsaza.api.config;

/** Output resolution of a recorder. */
public enum ResolutionType {
    R540P
}

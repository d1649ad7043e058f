// Stand-in for BaseRecyclerViewAdapterHelper 2.9.x MultiItemEntity (2.9.x is not served by any registry).
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}

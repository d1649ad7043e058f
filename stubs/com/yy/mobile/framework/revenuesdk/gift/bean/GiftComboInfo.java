// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.gift.bean;

public class GiftComboInfo {
    public long comboHits;
    public boolean isFinishCombo;
    public long intervalTime;
}

/*
 * Adapts the country list built by CountryHelper to a RecyclerView with two row kinds: letter
 * header rows and selectable country rows. onCreateViewHolder and onBindViewHolder delegate to
 * createItem and bindItem, which switch on getItemViewType, and findPositionByLetter lets a letter
 * index jump to a header.
 */
package com.dorvarex.callme.login.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvarex.callme.framework.widget.adapters.BaseRecycleAdapter;
import com.dorvarex.callme.framework.widget.adapters.BaseViewHolder;
import com.dorvarex.callme.login.LoginResource;
import com.dorvarex.callme.login.holder.CountryItemHolder;
import com.dorvarex.callme.login.holder.TitleHolder;
import com.dorvarex.callme.login.util.CountryHelper;

import java.util.List;

public class CountrySelectAdpater extends BaseRecycleAdapter {

    private int selectedIndex;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }

    public CountrySelectAdpater(Context context, List list) {
        super(context, list);
    }

    @Override
    public int getItemViewType(int position) {
        // Without a list every position is treated as a country row.
        if (dataList == null) {
            return 2;
        }
        CountryHelper.CountryInfo info = (CountryHelper.CountryInfo) dataList.get(position);
        return info.isIndex ? 1 : 2; // 1 头部，2，item的布局
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        holder.bind(position);
        int viewType = getItemViewType(position);
        if (viewType == 2) {
            // The listener captures position at bind time and reads dataList on click;
            // itemClickListener from the base class must be set before a country row is clicked.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, dataList.get(position));
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public BaseViewHolder createItem(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case 1:
                holder = new TitleHolder(LayoutInflater.from(parent.getContext()).inflate(
                        LoginResource.layout.login_item_selectcounty_title, parent, false), this);
                break;
            case 2:
                // selectedIndex is passed only when a holder is created, so rebinding does not
                // update it in existing holders.
                holder = new CountryItemHolder(LayoutInflater.from(parent.getContext()).inflate(
                        LoginResource.layout.login_item_selectcountry_data, parent, false), this)
                        .setPosition(selectedIndex);
                break;
            // Any unknown view type falls back to the header layout.
            default:
                holder = new TitleHolder(LayoutInflater.from(parent.getContext()).inflate(
                        LoginResource.layout.login_item_selectcounty_title, parent, false), this);
                break;
        }
        return holder;
    }

    /**
     * Returns the first entry whose upper-cased first letter equals letter, compared
     * case-sensitively; since CountryHelper puts each header before its countries, "B" yields the
     * B header's index. Returns -1 when the list is null or nothing matches, and expects every
     * englishName to be non-empty, since substring(0, 1) throws on an empty string.
     */
    public int findPositionByLetter(String letter) {
        if (dataList != null) {
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                CountryHelper.CountryInfo countryInfo = (CountryHelper.CountryInfo) dataList.get(i);
                if (TextUtils.equals(countryInfo.englishName.toUpperCase().substring(0, 1), letter)) {
                    return i;
                }
            }
        }
        return -1;
    }
}

/*
 * Carries a loaded conversation list to its consumer, either with a DiffUtil result for updating a
 * RecyclerView or split into reward and paid sublists.
 */
package com.im.hide.conversation.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public class ConversationListResult {
    @NonNull
    public final List<ConversationItem> items;
    public DiffUtil.DiffResult diffResult;

    public List<ConversationItem> paidItems;
    public List<ConversationItem> rewardItems;


    public ConversationListResult(@Nullable DiffUtil.DiffResult diffResult, @NonNull List<ConversationItem> items) {
        this.diffResult = diffResult;
        this.items = items;
    }
    /**
     * This constructor leaves diffResult null, while the other leaves paidItems and rewardItems
     * null.
     */
    public ConversationListResult(@NonNull List<ConversationItem> items,@NonNull List<ConversationItem> rewardItems,@NonNull List<ConversationItem> paidItems) {
        this.items = items;
        this.rewardItems = rewardItems;
        this.paidItems = paidItems;
    }
}

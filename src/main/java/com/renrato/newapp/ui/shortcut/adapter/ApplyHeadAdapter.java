package com.renrato.newapp.ui.shortcut.adapter;

import android.content.Context;

import com.renrato.newapp.R;
import com.renrato.newapp.ui.shortcut.callback.ItemDragHelperCallback;
import com.renrato.newapp.ui.shortcut.model.ApplyTable;

import java.util.List;

/**
 * The user's shortcuts at the head of the editor: every tile carries a "-" badge that removes it,
 * and a long press drags a tile to another place.
 */
public class ApplyHeadAdapter extends ApplyAdapter implements ItemDragHelperCallback.OnItemMoveListener {

    public ApplyHeadAdapter(Context context, List<ApplyTable> list) {
        super(context, list);
    }

    public void setItemDragHelperCallback(ItemDragHelperCallback callback) {
        callback.setLongPressEnabled(true);
    }

    /** Shows this list; the adapter keeps the list itself, so the caller's changes show. */
    public void addData(List<ApplyTable> data) {
        list = data;
        notifyDataSetChanged();
    }

    public List<ApplyTable> getAdapterData() {
        return list;
    }

    @Override
    protected boolean editable(ApplyTable item) {
        return true;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.edit.setBackgroundResource(R.color.main_remove);
    }

    @Override
    protected String badge() {
        return "-";
    }

    @Override
    public boolean onItemMove(int from, int to) {
        list.add(to, list.remove(from));
        notifyItemMoved(from, to);
        return true;
    }
}

/*
 * Binds ApplyTable items to tiles inflated from item_apply, each with an icon, a name and a badge.
 * onBindViewHolder asks two overridable hooks, editable() and badge(), whether to show the badge
 * and with what text, so a subclass changes the badge rules without repeating the binding. Badge
 * taps go to OnItemClickListenerEdit with the live adapter position. Taps on the rest of the tile
 * go to OnItemClickListener with the item's name.
 */
package com.renrato.newapp.ui.shortcut.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrato.newapp.R;
import com.renrato.newapp.ui.shortcut.model.ApplyTable;

import java.util.List;

/**
 * Grid of application tiles of one section of the shortcut editor. A tile that can be added
 * (state 1) carries a "+" badge; tapping the badge reports the tile's position.
 */
public class ApplyAdapter extends RecyclerView.Adapter<ApplyAdapter.Holder> {

    /**
     * Receives the current adapter position of the tile whose badge was tapped.
     */
    public interface OnItemClickListenerEdit {
        void onItemClick(View v, int position);
    }

    /**
     * Receives the name of the tapped tile, taken from the item captured when the row was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, String name);
    }

    protected final Context context;
    /**
     * Not final, so a subclass can swap in another list; a null list counts as zero rows in
     * getItemCount.
     */
    protected List<ApplyTable> list;
    protected OnItemClickListenerEdit editListener;
    protected OnItemClickListener clickListener;

    public ApplyAdapter(Context context, List<ApplyTable> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListenerEdit(OnItemClickListenerEdit listener) {
        editListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    /** Whether the tile shows the badge that adds or removes it. */
    protected boolean editable(ApplyTable item) {
        // Only state 1 shows the badge, so with states 0 and 1 a tile already among the shortcuts
        // has none.
        return item.getState() == 1;
    }

    /** The badge's text. */
    protected String badge() {
        return "+";
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_apply, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final ApplyTable item = list.get(position);
        holder.icon.setImageResource(item.getImgRes());
        holder.name.setText(item.getName());
        holder.edit.setText(badge());
        // GONE rather than INVISIBLE, so a tile without a badge reserves no space for it; the
        // visibility is set on every bind because a recycled holder keeps the previous row's
        // state.
        holder.edit.setVisibility(editable(item) ? View.VISIBLE : View.GONE);
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION is skipped because a tap can arrive after the holder was removed or
                // while its position awaits a layout pass.
                if (editListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    editListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the item captured at bind time, so the name is that of the tile as bound,
                // even if the list has changed since.
                if (clickListener != null) {
                    clickListener.onItemClick(v, item.getName());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rather than an exception.
        return list == null ? 0 : list.size();
    }

    /**
     * Public, with fields that subclasses in this package reach directly, as the head adapter does
     * with edit.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView edit;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.apply_icon);
            name = view.findViewById(R.id.apply_name);
            edit = view.findViewById(R.id.apply_edit);
        }
    }
}

/*
 * Binds a list of RexiaoUtils items to rows inflated from item_rexiao. onCreateViewHolder inflates
 * a row, and Holder looks up its five child views once. onBindViewHolder fills them from the item
 * and puts a click handler on the whole row. Clicks go to the listener given to
 * setOnItemClickListener, if any. The adapter reads the caller's list directly, so changes to it
 * show only after the caller notifies the adapter.
 */
package com.renrato.newapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrato.newapp.R;
import com.renrato.newapp.utils.RexiaoUtils;

import java.util.List;

/**
 * The list of all hot products: picture, name, short information, price and number sold.
 * Tapping a row reports the row's view (id rs_chanpin_item1) and position.
 */
public class RexiaoMoreAdapter extends RecyclerView.Adapter<RexiaoMoreAdapter.Holder> {

    /**
     * The single value passed with each tap, letting a shared listener tell this adapter's row
     * taps apart by enum.
     */
    public enum ViewName {
        ITEM
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ViewName name, int position);

        void onItemLongClick(View view);
    }

    private final Context context;
    private final List<RexiaoUtils> list;
    /**
     * Set after construction; while it is null, row taps are dropped.
     */
    private OnItemClickListener listener;

    public RexiaoMoreAdapter(Context context, List<RexiaoUtils> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_rexiao, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // Glide loads the picture asynchronously into the recycled ImageView and replaces any
        // earlier request on that view, so a fast scroll does not show a stale picture.
        RexiaoUtils item = list.get(position);
        Glide.with(context).load(item.getRsImg()).into(holder.img);
        holder.title.setText(item.getRsTitle());
        holder.content.setText(item.getRsContext());
        holder.qian.setText(item.getRsQian());
        holder.shuliang.setText(item.getRsShuliang());
        // A fresh listener is set on each bind and reads getAdapterPosition at tap time, so a row
        // shifted after binding reports its current position, not the one it was bound at.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // If the row was removed before the tap, getAdapterPosition is
                    // RecyclerView.NO_POSITION (-1), and that value is passed on unchanged.
                    listener.onItemClick(v, ViewName.ITEM, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list each time, so its current size is what RecyclerView sees.
        return list.size();
    }

    /**
     * Looks the views up once per inflated row, so rebinding a recycled row does not search the
     * layout again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView img;
        final TextView title;
        final TextView content;
        final TextView qian;
        final TextView shuliang;

        Holder(View view) {
            super(view);
            img = view.findViewById(R.id.rs_img1);
            title = view.findViewById(R.id.rs_title1);
            content = view.findViewById(R.id.rs_content1);
            qian = view.findViewById(R.id.rs_qian1);
            shuliang = view.findViewById(R.id.rs_shuliang1);
        }
    }
}

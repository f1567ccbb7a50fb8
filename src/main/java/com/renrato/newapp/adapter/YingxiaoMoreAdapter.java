/*
 * Binds YingxiaoUtils items to rows inflated from item_yingxiao. Holder caches the five child
 * views once per row. onBindViewHolder fills them and puts a click handler on the link text alone,
 * so taps elsewhere in the row report nothing. The adapter reads the caller's list directly, so
 * edits to it show after the caller notifies the adapter.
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
import com.renrato.newapp.utils.YingxiaoUtils;

import java.util.List;

/**
 * The list of sales activities: picture, title, introduction, period and a "查看详情" link.
 * Tapping the link (id yx_click) reports it and the position.
 */
public class YingxiaoMoreAdapter extends RecyclerView.Adapter<YingxiaoMoreAdapter.Holder> {

    /**
     * The single value reported, so a listener can recognise the link tap by enum rather than by
     * view id.
     */
    public enum ViewName {
        CLICK
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ViewName viewName, int position);

        void onItemLongClick(View view);
    }

    private final Context context;
    private final List<YingxiaoUtils> list;
    /**
     * Set after construction; while it is null, link taps are dropped.
     */
    private OnItemClickListener listener;

    public YingxiaoMoreAdapter(Context context, List<YingxiaoUtils> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_yingxiao, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        YingxiaoUtils item = list.get(position);
        // Glide loads asynchronously and replaces any earlier request on this recycled ImageView,
        // so a fast scroll does not leave another row's picture.
        Glide.with(context).load(item.getYxImge()).into(holder.img);
        holder.title.setText(item.getYxTitle());
        holder.context.setText(item.getYxContext());
        // Joins the two time fields with " 至 ", so the values "start" and "end" show as "start 至
        // end"; string concatenation turns a null field into the text "null".
        holder.time.setText(item.getYxLastTime() + " 至 " + item.getYxNextTime());
        holder.click.setText(item.getYxClick());
        // Only the yx_click view gets a listener. It is rebuilt on every bind and reads
        // getAdapterPosition at tap time, so it reports the row's current place after inserts or
        // removals.
        holder.click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // If the row was removed before the tap, the position is
                    // RecyclerView.NO_POSITION (-1), and it is passed on as is.
                    listener.onItemClick(v, ViewName.CLICK, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds the five views once per inflated row; the field named context holds the introduction
     * text view, not a Context.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView img;
        final TextView title;
        final TextView context;
        final TextView time;
        final TextView click;

        Holder(View view) {
            super(view);
            img = view.findViewById(R.id.yx_img);
            title = view.findViewById(R.id.yx_title);
            context = view.findViewById(R.id.yx_context);
            time = view.findViewById(R.id.yx_time);
            click = view.findViewById(R.id.yx_click);
        }
    }
}

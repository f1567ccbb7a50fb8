/*
 * Sets up drag-to-reorder for a RecyclerView: ItemTouchHelper asks getMovementFlags which
 * directions an item may move, calls onMove as a dragged item passes over another, and calls
 * onSelectedChanged and clearView as a drag starts and ends. Each move is passed as two adapter
 * positions to the OnItemMoveListener given to the constructor. Long-press dragging stays off
 * until setLongPressEnabled(true) is called.
 */
package com.renrato.newapp.ui.shortcut.callback;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemDragHelperCallback extends ItemTouchHelper.Callback {

    private OnItemMoveListener mOnItemMoveListener;//数据交换接口
    /**
     * Starts false, so isLongPressDragEnabled reports false and a long press starts no drag until
     * the setter turns it on.
     */
    private boolean mIsLongPressEnabled;//是否可以长按滑动拖拽，即再次长按后才能拖拽item

    /*设置是否允许长按拖拽item*/
    public void setLongPressEnabled(boolean enabled) {
        mIsLongPressEnabled = enabled;
    }
    @Override
    public boolean isLongPressDragEnabled() {
        return mIsLongPressEnabled;
    }

    /**
     * The listener must not be null, because onMove calls it on every drag step.
     */
    public ItemDragHelperCallback(OnItemMoveListener onItemMoveListener) {
        mOnItemMoveListener = onItemMoveListener;
    }
    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        // Swipe flags of 0 turn swiping off, which is why onSwiped has nothing to do.
        return makeMovementFlags(getDragFlags(recyclerView), 0);
    }
    private int getDragFlags(RecyclerView recyclerView){
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int dragFlags = 0;
            // Grid and staggered grid layouts can hold neighbours to the side, so they allow all
            // four directions; any other layout manager, or none, gets only UP and DOWN.
            if (layoutManager instanceof GridLayoutManager || layoutManager instanceof StaggeredGridLayoutManager){
                //网格布局 允许四个方向
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else {
                //其他布局 只允许上下拖动
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
        return  dragFlags;
    }
    /*当有拖动Item移动时回调，返回True表示操作移动比那花数据集，反之不操作数据集*/
    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // ItemTouchHelper treats true as meaning the item has moved to the target position, so the
        // listener should move its data and return true only when it has done so.
        return mOnItemMoveListener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }
    /*滑动的回调，不做处理*/
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }
    /*拖拽结束、松开Item的时候回调*/
    @Override
    public void clearView(RecyclerView recyclerView,
                          RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // 当手指松开时恢复原来状态，可以添加动画...
        viewHolder.itemView.setBackgroundColor(Color.WHITE);
    }
    /*选中状态的处理*/
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        //改变背景颜色 如果手指松开 这个动作会被移除 clearView 会调用
        if (actionState!= ItemTouchHelper.ACTION_STATE_IDLE){
            viewHolder.itemView.setBackgroundColor(Color.GRAY);
        }

    }
    /*数据交换接口 */
    public  interface  OnItemMoveListener {

        boolean onItemMove(int from, int to);

    }
}

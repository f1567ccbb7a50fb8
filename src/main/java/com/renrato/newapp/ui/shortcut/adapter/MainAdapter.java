/*
 * Renders the user's shortcut tiles as a hand-built grid inside one RecyclerView row.
 * onBindViewHolder clears main_grid, starts a horizontal LinearLayout every five tiles, and pads
 * the last row with blank views. A tile tap goes through open(), which matches the tile's type
 * against TYPES. It then clicks the view whose id sits at the same index in TILES, found in the
 * host Activity's layout. setTables swaps the list; the grid shows it at the next bind.
 */
package com.renrato.newapp.ui.shortcut.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrato.newapp.R;
import com.renrato.newapp.ui.shortcut.model.ApplyTable;
import com.renrato.newapp.ui.shortcut.model.MainModel;

import java.util.List;

/**
 * The home screen's list: its first row is the grid of the user's shortcuts, five a row. A tile
 * does what the same application's tile on the Apply tab does ("全部" what the home "全部" button
 * does); the promise letter goes through HomeFragment's "ChengXinChengNuoShu" broadcast.
 */
public class MainAdapter extends RecyclerView.Adapter<MainAdapter.Holder> {

    /**
     * Tiles per row; every tile and spacer gets width 0 and weight 1, so five share the row width
     * equally.
     */
    private static final int COLUMNS = 5;
    /**
     * Parallel to TILES: the type at index i is opened by clicking the view TILES[i], so both
     * arrays must keep the same length and order; the last type pairs with R.id.quanbu.
     */
    private static final String[] TYPES = {"baojiaqi", "yingxiang", "baodanpigai", "feichexubao", "chexianxubao",
            "wodedingdan", "zengzhifuwu", "wodeyaoqing", "wodeweidian", "yingxiaohd", "kehuguanli", "wodetuanche",
            "jigouyeji", "paihangbang", "wodejifen", "feiyongjiesuan", "wodejixiao", "wodeyeji", "caozuozhinan",
            "zaixianbangzhu", "zaixiankaoshi", "wodetuandui", "tuanduiyeji", "xiaoguanshenhe", "tuanchexiangmu",
            "renlinghexiao", "xiaoxizz", ""};
    private static final int[] TILES = {R.id.baojiaqi, R.id.yingxiang_guanli, R.id.baodan_pigai, R.id.feiche_xianxubao,
            R.id.chexian_xubao, R.id.wode_dingdan, R.id.zengzhi_fuwu, R.id.wode_yaoqing, R.id.wode_weidian,
            R.id.yingxiao_huodong, R.id.kehu_guanli, R.id.wode_tuanche, R.id.jigou_yeji, R.id.paihangbang,
            R.id.wode_jifen, R.id.feiyong_jiesuan, R.id.wode_jixiao, R.id.wode_yeji, R.id.caozuo_zhinan,
            R.id.zaixian_bangzhu, R.id.zaixian_kaoshi, R.id.wode_tuandui, R.id.tuandui_yeji, R.id.xiaoguan_shenhe,
            R.id.tuanche_xiangmu, R.id.renling_hexiao, R.id.xiaoxi_zhongxin, R.id.quanbu};

    private final Context context;
    private final List<MainModel> models;
    /**
     * Not final: setTables replaces it, and the next bind draws the new list.
     */
    private List<ApplyTable> tables;

    public MainAdapter(Context context, List<MainModel> models, List<ApplyTable> tables) {
        this.context = context;
        this.models = models;
        this.tables = tables;
    }

    public void setTables(List<ApplyTable> tables) {
        this.tables = tables;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_main, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        LinearLayout grid = holder.grid;
        // Removes the views of an earlier bind, so a rebind builds the grid from scratch instead
        // of appending to it.
        grid.removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < tables.size(); i++) {
            // Starts a new row at indices 0, 5, 10 and so on; 12 tiles give rows of 5, 5 and 2,
            // and with no tiles neither loop runs, so the null row is never used.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                grid.addView(row);
            }
            final ApplyTable table = tables.get(i);
            View tile = LayoutInflater.from(context).inflate(R.layout.item_apply, row, false);
            ((ImageView) tile.findViewById(R.id.apply_icon)).setImageResource(table.getImgRes());
            ((TextView) tile.findViewById(R.id.apply_name)).setText(table.getName());
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(table);
                }
            });
            // Width 0 with weight 1 gives each tile one fifth of the row, whatever its content.
            row.addView(tile, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // the last row keeps the tiles' width
        for (int i = tables.size(); i % COLUMNS != 0; i++) {
            // With 12 tiles the spacer loop runs for i = 12, 13 and 14, adding three zero-size
            // views so the last two tiles stay one fifth wide; a multiple of five adds none.
            row.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1));
        }
    }

    private void open(ApplyTable table) {
        // Checked before the lookup, so this type never reaches TYPES; the broadcast carries only
        // its action and no extras.
        if ("chengnuoshu".equals(table.getType())) {
            context.sendBroadcast(new Intent("ChengXinChengNuoShu"));
            return;
        }
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(table.getType())) {
                // Needs the context to be an Activity whose layout holds the home tiles, since the
                // cast throws ClassCastException for any other Context; if the id is absent from
                // that layout, the tap does nothing.
                View tile = ((Activity) context).findViewById(TILES[i]);
                if (tile != null) {
                    tile.performClick();
                }
                // Stops at the first matching type; a type missing from TYPES falls out of the
                // loop and does nothing.
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        // At most one row, which holds the whole grid; it shows while models has any entry, and
        // the models' contents are never read.
        return models.isEmpty() ? 0 : 1;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final LinearLayout grid;

        Holder(View view) {
            super(view);
            grid = view.findViewById(R.id.main_grid);
        }
    }
}

/*
 * Callbacks for changes to the entry lists: a reorder of one list, an add or remove that passes
 * all nine lists at once, and a request to load the entries.
 */
package com.renrato.newapp.ui.shortcut.constant;

import com.renrato.newapp.ui.shortcut.model.ApplyTable;

import java.util.ArrayList;

public interface LoadApplyInterface {

    /**
     * Receives the single list after two of its items have swapped places.
     */
    void onItemSwap(ArrayList<ApplyTable> list);

    /**
     * The nine lists are passed by position only.
     */
    void onItemAddOrRemove(ArrayList<ApplyTable> channelMine,
                           ArrayList<ApplyTable> channelMore,
                           ArrayList<ApplyTable> channelMoreYingxiao,
                           ArrayList<ApplyTable> channelMoreWodeYeji,
                           ArrayList<ApplyTable> channelMoreXuexiZhuanqu,
                           ArrayList<ApplyTable> channelMoreTuanduiGuanli,
                           ArrayList<ApplyTable> channelMoreWodeShenpi,
                           ArrayList<ApplyTable> channelMoreYinhangLiushui,
                           ArrayList<ApplyTable> channelMoreQitaFuwu);

    /**
     * Takes no arguments and returns nothing, so any result has to come back through another
     * callback.
     */
    void lodeApplyRequest();

}

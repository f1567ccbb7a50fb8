package com.renrato.newapp.ui.shortcut.constant;

import com.renrato.newapp.ui.shortcut.model.ApplyTable;

import java.util.ArrayList;

public interface LoadApplyInterface {

    /**
     * Receives the whole reordered list, not the two swapped positions.
     */
    void onItemSwap(ArrayList<ApplyTable> list);

    /**
     * The nine lists are passed by position only. Callers and implementers must agree on which
     * list goes in which slot, because the parameter names don't say.
     */
    void onItemAddOrRemove(ArrayList<ApplyTable> list,
                           ArrayList<ApplyTable> list2,
                           ArrayList<ApplyTable> list3,
                           ArrayList<ApplyTable> list4,
                           ArrayList<ApplyTable> list5,
                           ArrayList<ApplyTable> list6,
                           ArrayList<ApplyTable> list7,
                           ArrayList<ApplyTable> list8,
                           ArrayList<ApplyTable> list9);

    void lodeApplyRequest();

}

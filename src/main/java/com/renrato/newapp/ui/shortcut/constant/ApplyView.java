/*
 * Callbacks that each receive one list of ApplyTable entries: one for the user's own entries and
 * eight for the further groups named in the methods.
 */
package com.renrato.newapp.ui.shortcut.constant;

import com.renrato.newapp.ui.shortcut.model.ApplyTable;

import java.util.List;

public interface ApplyView {

    void returnMineApply(List<ApplyTable> list);

    void MoreNewsApply(List<ApplyTable> list);

    void MoreWodeYejiNewsApply(List<ApplyTable> list);

    void MoreYingxiaoNewsApply(List<ApplyTable> list);

    void MoreTuanduiGuanliNewsApply(List<ApplyTable> list);

    void MoreYinhangLiushuiNewsApply(List<ApplyTable> list);

    void MoreWodeShenpiNewsApply(List<ApplyTable> list);

    void MoreXuexiZhuanquNewsApply(List<ApplyTable> list);

    void MoreQitaFuwuNewsApply(List<ApplyTable> list);

}

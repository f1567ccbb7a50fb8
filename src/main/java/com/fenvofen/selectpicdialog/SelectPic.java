/*
 * Builds and shows a bottom-anchored action-sheet dialog from the dialog_menu_select_pic layout,
 * offering take photo, pick from gallery, cancel and, optionally, a preview button. Each button
 * first dismisses the dialog, then reports one of the int constants to the caller's
 * OnActionSheetSelected, if one is given. Tapping outside cancels instead, which reaches only the
 * OnCancelListener, not the selection callback.
 */
package com.fenvofen.selectpicdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

/**
 * 底部弹出dialog
 */

public class SelectPic {

    //dialog 结果返回标识
    public static final int PREVIEW_BOTTON = 98;//可选项时的预览视图切换按钮
    /**
     * These codes are what the button handlers pass to OnActionSheetSelected.onClick, so callers
     * compare against them.
     */
    public static final int TAKE_PICTURE = 208;//选择拍照
    public static final int CHOOSE_PICTURE = 108;//选择从相册获取
    public static final int CANCEL = 308;//取消弹出的dialog
    /**
    *菜单按钮被点击的回调
     */
    public interface OnActionSheetSelected {
        /**
         * Receives PREVIEW_BOTTON, TAKE_PICTURE, CHOOSE_PICTURE or CANCEL, always after the dialog
         * has been dismissed.
         */
        void onClick(int whichBUtton);
    }


    /**
     * isShowPreview toggles the extra top button; either listener may be null.
     */
    public static void showPictureDialog(Context context, boolean isShowPreview,
                                         final OnActionSheetSelected actionSheetSelected,
                                         DialogInterface.OnCancelListener onCancelListener){
        View view = View.inflate(context, R.layout.dialog_menu_select_pic, null);
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        Window w = dialog.getWindow();
        w.setContentView(view);
        w.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // Dims the screen behind to 30 percent; MATCH_PARENT stretches the sheet edge to edge
        // while the height wraps the buttons.
        lp.dimAmount = 0.3f;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        w.setAttributes(lp);
        // Outside taps cancel rather than click, so only onCancelListener hears them; the Cancel
        // button instead sends CANCEL through the selection callback.
        dialog.setCanceledOnTouchOutside(true);
        if (onCancelListener != null) {
            dialog.setOnCancelListener(onCancelListener);
        }
        Button bt_recognize = (Button) view.findViewById(R.id.btn_ocr_preview);
        Button bt_takephoto = (Button) view.findViewById(R.id.btn_take_photo);
        // Background selectors keep the rounded top shape on the topmost visible button: with
        // preview shown, preview takes the top shape and take-photo the middle one; otherwise
        // take-photo becomes the top.
        if(isShowPreview){//是否加入预览切换菜单
            bt_recognize.setVisibility(View.VISIBLE);
            bt_recognize.setBackgroundResource(R.drawable.actionsheet_top_selector);
            bt_takephoto.setBackgroundResource(R.drawable.actionsheet_middle_selector);
            bt_recognize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before the callback means the sheet is closed even if the handler
                    // throws.
                    dialog.dismiss();
                    if(actionSheetSelected != null){
                        actionSheetSelected.onClick(PREVIEW_BOTTON);
                    }
                }
            });
        }else{
            bt_recognize.setVisibility(View.GONE);
            bt_takephoto.setBackgroundResource(R.drawable.actionsheet_top_selector);
        }
        //从相机选取
        bt_takephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(actionSheetSelected != null){
                    actionSheetSelected.onClick(TAKE_PICTURE);
                }
            }
        });
        //从图库选取
        Button bt_pickphoto = (Button) view.findViewById(R.id.btn_pick_photo);
        bt_pickphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(actionSheetSelected != null){
                    actionSheetSelected.onClick(CHOOSE_PICTURE);
                }
            }
        });
        //取消
        Button bt_cancelPhoto = (Button) view.findViewById(R.id.btn_cancel);
        bt_cancelPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(actionSheetSelected != null){
                    actionSheetSelected.onClick(CANCEL);
                }
            }
        });
        dialog.show();
    }
}

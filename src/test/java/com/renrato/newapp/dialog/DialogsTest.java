package com.renrato.newapp.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.fenvofen.selectpicdialog.R;
import com.fenvofen.selectpicdialog.SelectPic;
import com.renrato.newapp.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The photo source sheet, the consent dialog and its agreement page, and the loading dialog. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void selectPicReportsEachButtonsOwnCode() {
        List<Integer> codes = new ArrayList<>();
        int[] buttons = {R.id.btn_ocr_preview, R.id.btn_take_photo, R.id.btn_pick_photo, R.id.btn_cancel};
        for (int id : buttons) {
            SelectPic.showPictureDialog(activity, true, codes::add, null);
            Dialog sheet = ShadowDialog.getLatestDialog();
            Button button = sheet.getWindow().getDecorView().findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertFalse(button.getText().toString().isEmpty());
            button.performClick();
            assertFalse(sheet.isShowing());
        }
        assertEquals(List.of(SelectPic.PREVIEW_BOTTON, SelectPic.TAKE_PICTURE, SelectPic.CHOOSE_PICTURE, SelectPic.CANCEL), codes);

        SelectPic.showPictureDialog(activity, false, codes::add, null);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(View.GONE, sheet.findViewById(R.id.btn_ocr_preview).getVisibility());
    }

    @Test
    public void protocolDialogAnswersAgreeAndDisagreeAndOpensTheAgreement() throws Exception {
        List<Boolean> answers = new ArrayList<>();
        ProtocolDialog dialog = new ProtocolDialog(activity, com.renrato.newapp.R.style.dialog, (d, confirm) -> answers.add(confirm));
        dialog.show();
        ProtocolDialog.protocol_tv_yes.performClick();
        assertTrue(dialog.isShowing());
        ProtocolDialog.protocol_tv_no.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of(true, false), answers);

        ProtocolDialog.protocol_tv.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        assertEquals("隐私协议", ((TextView) page.findViewById(com.renrato.newapp.R.id.title_center)).getText().toString());
        WebView web = page.findViewById(com.renrato.newapp.R.id.webview);
        assertEquals("file:////android_asset/xieyi.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(page.getAssets().open("xieyi.html").read() > 0);
    }

    @Test
    public void loadingDialogShowsItsText() {
        LoadingDialog loading = new LoadingDialog(activity, "数据加载中...");
        loading.show();
        TextView text = loading.mLoadingDialog.findViewById(com.renrato.newapp.R.id.loading_text);
        assertEquals("数据加载中...", text.getText().toString());
        assertTrue(loading.mLoadingDialog.isShowing());
        Dialog shown = loading.mLoadingDialog;
        loading.close();
        assertFalse(shown.isShowing());
    }
}

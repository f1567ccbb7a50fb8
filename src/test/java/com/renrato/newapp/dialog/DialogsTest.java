/*
 * Exercises two dialogs under Robolectric. One is the SelectPic picture sheet: each of its four
 * buttons reports its own code to the callback and dismisses the sheet, and the first button is
 * hidden when the flag is false. The other is ProtocolDialog, built from an activity alone. The
 * tests reach the shown sheet through ShadowDialog.getLatestDialog.
 */
package com.renrato.newapp.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.fenvofen.selectpicdialog.R;
import com.fenvofen.selectpicdialog.SelectPic;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The photo source sheet and the consent dialog. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own set-up activity to host
     * the dialogs.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void selectPicReportsEachButtonsOwnCode() {
        List<Integer> codes = new ArrayList<>();
        int[] buttons = {R.id.btn_ocr_preview, R.id.btn_take_photo, R.id.btn_pick_photo, R.id.btn_cancel};
        // A new sheet is shown for each button because every click is expected to dismiss the
        // sheet it came from. The codes list therefore ends with one code per click, in button
        // order.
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

        // With the flag false, btn_ocr_preview is GONE. The codes list is reused, but nothing is
        // clicked here, so it is not checked again.
        SelectPic.showPictureDialog(activity, false, codes::add, null);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(View.GONE, sheet.findViewById(R.id.btn_ocr_preview).getVisibility());
    }

    @Test
    public void consentDialogMadeWithTheContextAloneShows() {
        ProtocolDialog consent = new ProtocolDialog(activity);
        consent.show();
        assertTrue(consent.isShowing());
        assertNotNull(consent.findViewById(com.renrato.newapp.R.id.protocol_tv_yes));
    }
}

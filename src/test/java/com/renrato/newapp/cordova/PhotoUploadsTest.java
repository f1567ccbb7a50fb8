package com.renrato.newapp.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.fenvofen.selectpicdialog.R;
import com.renrato.newapp.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stubserver.Backend;
import stubserver.CordovaUploads;
import stubserver.Uploads;

/** Photos, a video and cards chosen in the app's album or taken by the camera reach the backend stand-in; cards are read back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoUploadsTest {

    private Page page;

    @Before
    public void start() throws Exception {
        Backend.start();
        Backend.reset();
        // The customer id comes back as the businessDataId field of every upload.
        PreferenceUtils.setEXXCustomerId("C7");
        Page.device("a.jpg", "b.jpg");
        page = new Page();
    }

    @Test
    public void carPhotoFromTheAlbumIsUploadedAtOnce() throws Exception {
        // The three arguments arrive as businessDataType, orderNo and option, as the field map
        // below shows.
        String id = page.exec("UploadNCarPhoto", "uploadImage", "[\"05\",\"O1\",\"front\"]");
        page.tap(R.id.btn_pick_photo);
        page.pickInAlbum(1);
        assertEquals("S01 " + id + " sok", page.answer(id));
        List<Uploads.Stored> s = Uploads.stored();
        assertEquals(1, s.size());
        assertEquals("esale.example", s.get(0).host());
        // The fields are copied into a TreeMap so they print in key order and the string
        // comparison stays stable.
        assertEquals("{businessDataId=C7, businessDataType=05, option=front, orderNo=O1}", new TreeMap<>(s.get(0).fields()).toString());
    }

    @Test
    public void taggedCarPhotosFromTheCameraAreUploadedOneByOne() throws Exception {
        for (String tag : new String[]{"01", "03"}) {
            String id = page.exec("UploadCarPhoto", "pick", "[\"\",\"\",\"\",\"" + tag + "\"]");
            page.takePhoto();
            // The same callback answers twice, once for the pick and once for the photo, so
            // answer(id, 2) waits for the photo's answer.
            assertEquals("S01 " + id + " sok", page.answer(id, 2)); // the photo's answer, after the pick's
        }
        page.exec("UploadCarPhoto", "upload", "[\"06\",\"O2\",\"x\"]");
        Page.waitFor(() -> Uploads.stored().size() == 2);
        TreeMap<String, String> types = new TreeMap<>();
        Uploads.stored().forEach(s -> types.put(s.fileName(), s.fields().get("businessDataType")));
        // The upload's type 06 replaces the empty type given to pick. The file names carry each
        // pick's tag: 01 gives exxupload_ca_01.jpg.
        assertEquals("{exxupload_ca_01.jpg=06, exxupload_ca_03.jpg=06}", types.toString());
    }

    @Test
    public void aCarPhotoTheBackendRefusedIsUploadedAgain() throws Exception {
        for (String tag : new String[]{"01", "03"}) {
            page.exec("UploadCarPhoto", "pick", "[\"\",\"\",\"\",\"" + tag + "\"]");
            page.takePhoto();
        }
        // Only this name is rejected. The upload then shows both the success toast and the refusal
        // toast.
        Uploads.refuse("exxupload_ca_01.jpg");
        page.exec("UploadCarPhoto", "upload", "[\"06\",\"O2\",\"x\"]");
        Page.waitFor(() -> ShadowToast.showedToast("上传成功") && ShadowToast.showedToast("文件不能接收"));
        // After the reset, the second upload stores exactly one file, the refused one. So the
        // photo that was accepted is not sent again.
        Backend.reset();
        page.exec("UploadCarPhoto", "upload", "[\"06\",\"O2\",\"x\"]");
        Page.waitFor(() -> Uploads.stored().size() == 1);
        assertEquals("exxupload_ca_01.jpg", Uploads.stored().get(0).fileName());
    }

    @Test
    public void applicationPhotosFromTheAlbumAreUploadedEachAndAFailedUploadAnswered() throws Exception {
        page.exec("UploadTBPhoto", "pick", "[]");
        page.tap(R.id.btn_pick_photo);
        page.pickInAlbum(1);
        // With this path failing, the upload answers with the F09 form that these tests expect for
        // errors, not with sok.
        Backend.fail("/yxx_insurance/api/insurance/carUploadImage2", 500);
        String failed = page.exec("UploadTBPhoto", "upload", "[\"07\",\"O3\",\"y\"]");
        assertTrue(page.answer(failed).startsWith("F09 " + failed + " "));
        Backend.reset();
        page.exec("UploadTBPhoto", "pick", "[]");
        page.tap(R.id.btn_pick_photo);
        // After the reset, two pictures are picked this time, and two files are stored. The second
        // of them went to upload.example with order number O3.
        page.pickInAlbum(2);
        page.exec("UploadTBPhoto", "upload", "[\"07\",\"O3\",\"y\"]");
        Page.waitFor(() -> Uploads.stored().size() == 2);
        assertEquals("upload.example", Uploads.stored().get(1).host());
        assertEquals("O3", Uploads.stored().get(1).fields().get("orderNo"));
    }

    @Test
    public void backOfALicenceChosenInTheAlbumIsUploadedOnSureAndAFailureAnswered() throws Exception {
        page.exec("UpLoadSideOCRTool", "sideVlCard", "[]");
        // vlCard and sideVlCard open the album directly, with no picture dialog, so no tap comes
        // before pickInAlbum.
        page.pickInAlbum(1);
        Backend.fail("/yxx_insurance/api/insurance/carUploadImage2", 500);
        String failed = page.exec("UpLoadSideOCRTool", "sureCard", "[\"O5\"]");
        assertTrue(page.answer(failed).startsWith("F09 " + failed + " "));
        Backend.reset();
        page.exec("UpLoadSideOCRTool", "sureCard", "[\"O5\"]");
        Page.waitFor(() -> Uploads.stored().size() == 1);
        // Confirming the back of the licence uploads it with type 11, whatever type was given
        // earlier.
        assertEquals("11", Uploads.stored().get(0).fields().get("businessDataType"));
    }

    @Test
    public void videoFromThePhoneIsUploadedWithItsOption() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.mp4");
        // Eight bytes that begin like an MP4 box. The test checks their count and not their
        // content.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        page.exec("UploadMovie", "pickLocal", "[]");
        assertEquals("video/*", page.started().getType());
        // 101 is the request code the picker was started with; the result carries the chosen file
        // as a file URI.
        page.result(101, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        page.exec("UploadMovie", "upload", "[\"08\",\"O4\",\"v\"]");
        Page.waitFor(() -> Uploads.stored().size() == 1);
        File copy = new File(Environment.getExternalStorageDirectory(), "renrato_a/ALBUM_COMPRESS.mp4");
        // The compressed copy under renrato_a is deleted after its upload; the wait ends once it
        // is gone.
        Page.waitFor(() -> !copy.exists());
        assertEquals("ALBUM_COMPRESS.mp4", Uploads.stored().get(0).fileName());
        // The stored file has the copy's name and all 8 bytes, and the original stays in the cache
        // directory.
        assertEquals(8, Uploads.stored().get(0).bytes().length);
        assertEquals("v", Uploads.stored().get(0).fields().get("option"));
        assertTrue(video.exists());
    }

    @Test
    public void aVideoTheCompressorCantCopyIsUploadedAndKeptAndAFailedUploadAnswered() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // A directory takes the copy's file name, so the upload falls back to the original, stored
        // as v.mp4.
        new File(Environment.getExternalStorageDirectory(), "renrato_a/ALBUM_COMPRESS.mp4/x").mkdirs(); // no copy can be written
        page.exec("UploadMovie", "pickLocal", "[]");
        page.started();
        page.result(101, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        Backend.fail("/yxx_insurance/api/insurance/carUploadImage2", 500);
        String failed = page.exec("UploadMovie", "upload", "[\"08\",\"O4\",\"v\"]");
        assertTrue(page.answer(failed).startsWith("F09 " + failed + " "));
        Backend.reset();
        String id = page.exec("UploadMovie", "upload", "[\"08\",\"O4\",\"v\"]");
        assertEquals("S01 " + id + " sok", page.answer(id));
        assertEquals("v.mp4", Uploads.stored().get(0).fileName());
        assertTrue(video.exists());
    }

    @Test
    public void albumPicturesTheCompressorCantReadAreUploadedAndKept() throws Exception {
        File original = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg");
        // Three bytes that are not a picture, so compression fails and the original a.jpg is sent
        // as it is and kept.
        Files.write(original.toPath(), new byte[]{1, 2, 3});
        page.exec("UploadCarPhoto", "pick", "[\"\",\"\",\"\",\"01\"]");
        page.tap(R.id.btn_pick_photo);
        page.pickInAlbum(1);
        String car = page.exec("UploadCarPhoto", "upload", "[\"06\",\"O2\",\"x\"]");
        // As with the camera picks, the upload's answer is counted as the second answer to this
        // id.
        assertEquals("S01 " + car + " sok", page.answer(car, 2));
        page.exec("UploadTBPhoto", "pick", "[]");
        page.tap(R.id.btn_pick_photo);
        page.pickInAlbum(1);
        String tb = page.exec("UploadTBPhoto", "upload", "[\"07\",\"O3\",\"y\"]");
        assertEquals("S01 " + tb + " sok", page.answer(tb));
        assertEquals("a.jpg", Uploads.stored().get(1).fileName());
        assertTrue(original.exists());
    }

    @Test
    public void photoOfAPhoneNumberAnswersItsAddress() throws Exception {
        String id = page.exec("PhotoPlugin", "getPhoto", "[\"13800000000\",\"2\"]");
        page.takePhoto();
        assertEquals("S01 " + id + " shttps://upload.example/pic/1", page.answer(id));
        assertEquals("{phone=13800000000, type=2}", new TreeMap<>(CordovaUploads.stored().get(0).fields()).toString());
    }

    @Test
    public void idCardFromTheCameraIsRead() throws Exception {
        CordovaUploads.read(Map.of("name", "张三", "idno", "110101", "address", "北京"));
        String id = page.exec("OCRTool", "ReadIDInfo", "[\"O9\"]");
        page.takePhoto();
        assertEquals("S01 " + id + " {\"idcard\":{\"name\":\"张三\",\"idno\":\"110101\",\"Address\":\"北京\"}}", page.answer(id));
        assertEquals("/insurance/ocr/upload", CordovaUploads.stored().get(0).path());
    }

    @Test
    public void aCardReadWithoutANameOrNotReadOrAFailedUploadIsAnsweredAsAnError() throws Exception {
        // A reading without a name is answered as an error, as are a failed reading and an upload
        // answered with 500.
        CordovaUploads.read(Map.of("idno", "110101"));
        String id = page.exec("OCRTool", "ReadIDInfo", "[\"O9\"]");
        page.takePhoto();
        assertTrue(page.answer(id).startsWith("F09 " + id + " "));
        CordovaUploads.failReading("2");
        String unread = page.exec("OCRTool", "ReadIDInfo", "[\"O9\"]");
        page.takePhoto();
        assertTrue(page.answer(unread).startsWith("F09 " + unread + " "));
        Backend.fail("/insurance/ocr/upload", 500);
        String failed = page.exec("OCRTool", "ReadIDInfo", "[\"O9\"]");
        page.takePhoto();
        assertTrue(page.answer(failed).startsWith("F09 " + failed + " "));
    }

    @Test
    public void licenceChosenInTheAlbumIsReadOnSure() throws Exception {
        // plateno and vin come back as PlateNo and Vin under vlcard, and the upload carries type
        // 03. suerCard is the action name as the plugin takes it.
        CordovaUploads.read(Map.of("plateno", "京A1", "vin", "V1"));
        page.exec("UploadOCRTool", "vlCard", "[]");
        page.pickInAlbum(1);
        String id = page.exec("UploadOCRTool", "suerCard", "[\"O8\"]");
        assertEquals("S01 " + id + " {\"vlcard\":{\"PlateNo\":\"京A1\",\"Vin\":\"V1\"}}", page.answer(id));
        assertEquals("03", CordovaUploads.stored().get(0).fields().get("businessDataType"));
    }
}

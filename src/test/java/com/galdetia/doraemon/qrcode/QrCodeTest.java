/*
 * Robolectric tests of the QR pages, all launched as "qrcode" with extras. A QRControlFragment
 * flag shows the member's own code. Without it, a scanner opens with DATA_TYPE 0 for check-in or 1
 * for entry and exit. Tests hand decoded text straight to the scanner fragment's barcodeCallback,
 * then settle so the server's answer shows as a page, a dialog or a toast. token fetches a fresh
 * code token through the app's own ApiClient. The first group runs whole jobs; the second pins
 * timing, duplicate, wrong-code and per-status rules.
 */
package com.galdetia.doraemon.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.request.EntryRequest;
import com.galdetia.doraemon.fragment.course.qrcode.QrScannerFragment;
import com.galdetia.doraemon.service.api.ApiClient;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.repaas.fitness.sevenfitness.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    @Before
    public void giveTheDeviceACamera() {
        // Camera 0 is registered as back-facing before each test, which lets scanToCheckIn expect
        // a camera instance.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    private static MainActivity showCode() {
        Bundle extras = new Bundle();
        // The flag set to true selects the code display. DATA_ID s1 appears in the shown code.
        extras.putBoolean("QRControlFragment", true);
        extras.putString("DATA_ID", "s1");
        return AppHost.launch("qrcode", extras);
    }

    private static MainActivity scanner(int type, String dataId) {
        Bundle extras = new Bundle();
        extras.putInt("DATA_TYPE", type);
        extras.putString("DATA_ID", dataId);
        // Every scanner here is opened with DATA_COUNT 1.
        extras.putInt("DATA_COUNT", 1);
        return AppHost.launch("qrcode", extras);
    }

    /** Decodes the code on screen with zxing core, as the whole image (without the hint about 1 code in 200 is not found). */
    private static String shownCode(MainActivity activity) throws Exception {
        // The pixels are read row by row into one int array with a stride of w, so w * h entries
        // cover the whole bitmap.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_qrcode)).getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
    }

    /** Hands a decoded code over as the camera's decoder does: to the callback the barcode view was given. */
    private static void scan(MainActivity activity, String text) throws Exception {
        // The scanner is found inside the QR control page, under layout_frame in its child
        // fragment manager.
        Fragment control = activity.getSupportFragmentManager().findFragmentById(R.id.layout_container);
        Fragment scanner = control.getChildFragmentManager().findFragmentById(R.id.layout_frame);
        // The private field barcodeCallback is read by reflection, so renaming that field breaks
        // every scan in this class.
        Field field = QrScannerFragment.class.getDeclaredField("barcodeCallback");
        field.setAccessible(true);
        ((BarcodeCallback) field.get(scanner)).barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
    }

    private static String token() throws Exception {
        // ApiClient.init must run before ApiClient.retrofit is used. The call executes
        // synchronously on the test thread and returns the token from the body.
        ApiClient.init();
        return ApiClient.retrofit.create(API_command.class).QRCodeToken(AppConfig.apiKey, AppConfig.version).execute().body().getToken();
    }

    /** Taps the view showing text in the latest dialog, then settles. */
    private static void tap(String text) {
        // Only the latest dialog is searched, and settle afterwards lets the click's effects show.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        AppHost.settle();
    }

    /**
     * Unlike ListHost.click, this matches hidden views too and returns the first match in
     * depth-first order without clicking it.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    // ---------- the jobs ----------

    @Test
    public void showMyCode() throws Exception {
        MainActivity activity = showCode();
        // The code display is titled "Entry and exit".
        assertTrue(AppHost.screen(activity).contains("Entry and exit"));
        ImageView image = activity.findViewById(R.id.img_qrcode);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertTrue(image.getWidth() > 0);
        // The bitmap is made at exactly the ImageView's laid-out size, which must be above zero.
        assertEquals(image.getWidth(), bitmap.getWidth());
        assertEquals(image.getHeight(), bitmap.getHeight());
        // The code is twelve lowercase hex characters, then "_s1" from DATA_ID, then "_1".
        assertTrue(shownCode(activity).matches("[0-9a-f]{12}_s1_1"));
        // The window is at full brightness while the code shows.
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0.01f);

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        // On pause the brightness goes back to a negative value, that is, no override.
        assertTrue(activity.getWindow().getAttributes().screenBrightness < 0);

        // rotate returns the re-created activity, which again shows a code of the same shape.
        activity = AppHost.rotate(activity);
        assertTrue(shownCode(activity).matches("[0-9a-f]{12}_s1_1"));
    }

    @Test
    public void scanToCheckIn() throws Exception {
        MainActivity activity = scanner(0, "b1");
        assertTrue(AppHost.screen(activity).contains("Check in"));
        // The scanner holds a camera instance, which relies on the camera info added in
        // giveTheDeviceACamera.
        assertNotNull(((DecoratedBarcodeView) activity.findViewById(R.id.barcode_scanner)).getBarcodeView().getCameraInstance());
        // a rotation re-creates the page, scanner included
        activity = AppHost.rotate(activity);
        assertTrue(AppHost.screen(activity).contains("Check in"));
        // A check-in code is a fresh token followed by "_s1_1".
        scan(activity, token() + "_s1_1");
        AppHost.settle();
        assertTrue(AppHost.screen(activity).contains("Checked in"));
        // OK on the success dialog closes the scanner and returns to About.
        tap("OK");
        assertTrue(AppHost.onAbout(activity));
    }

    @Test
    public void scanToEnter() throws Exception {
        MainActivity activity = scanner(1, "p1");
        assertTrue(AppHost.screen(activity).contains("Entry and exit"));
        // An entry code is "entry_" followed by a fresh token.
        scan(activity, "entry_" + token());
        AppHost.settle();
        assertTrue(AppHost.screen(activity).contains("Welcome"));
    }

    @Test
    public void cancelLeavesThePage() {
        MainActivity activity = scanner(0, "b1");
        // Cancel returns to About at once, with no settle needed.
        activity.findViewById(R.id.img_cancel).performClick();
        assertTrue(AppHost.onAbout(activity));
    }

    // ---------- the rules they rest on ----------

    @Test
    public void successLeavesOnlyTheScanner() throws Exception {
        MainActivity activity = showCode();
        // onQrcodeResult opens a check-in scanner above the code display.
        activity.onQrcodeResult("b1", 0, new ArrayList<String>());
        AppHost.settle();
        scan(activity, token() + "_s1_1");
        AppHost.settle();
        tap("OK");
        // After a success, OK closes only the scanner: the activity stays and the code display
        // shows again.
        assertFalse(activity.isFinishing());
        assertTrue(AppHost.screen(activity).contains("Entry and exit"));
    }

    @Test
    public void codeExpiresAndReloads() throws Exception {
        MainActivity activity = showCode();
        ImageView image = activity.findViewById(R.id.img_qrcode);
        View reload = activity.findViewById(R.id.img_reload);
        String first = shownCode(activity);

        // At 14 s the code is still full and the reload icon hidden. By 16 s it is dimmed to 0.1
        // and reload shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals(1f, image.getAlpha(), 0f);
        assertEquals(View.GONE, reload.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0.1f, image.getAlpha(), 0f);
        assertEquals(View.VISIBLE, reload.getVisibility());

        // Reload fetches a different code and restores full alpha, hiding the icon again.
        reload.performClick();
        AppHost.settle();
        String second = shownCode(activity);
        assertNotEquals(first, second);
        assertEquals(1f, image.getAlpha(), 0f);
        assertEquals(View.GONE, reload.getVisibility());

        // the toolbar's action button fetches a fresh code that again lasts 15 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        activity.actionButton.performClick();
        AppHost.settle();
        assertNotEquals(second, shownCode(activity));
        // The refresh came 5 s after the reload, and 14 s later, 19 s after the reload, the code
        // is still full, so the refresh restarted the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals(1f, image.getAlpha(), 0f);

        // an error status from the server dims the code at once
        String apiKey = AppConfig.apiKey;
        // The key is changed only for this one request. It is put back after settle, once the
        // answer is in.
        AppConfig.apiKey = "";
        reload.performClick();
        AppHost.settle();
        AppConfig.apiKey = apiKey;
        assertEquals(0.1f, image.getAlpha(), 0f);
        assertEquals(View.VISIBLE, reload.getVisibility());

        // a request that fails dims the code at once
        AppConfig.baseUrl = "http://localhost:1";
        reload.performClick();
        AppHost.settle();
        assertEquals(0.1f, image.getAlpha(), 0f);
        assertEquals(View.VISIBLE, reload.getVisibility());

        // leaving before the answer comes
        reload.performClick();
        activity.onBackPressed();
        AppHost.settle();
        assertTrue(AppHost.onAbout(activity));
    }

    @Test
    public void duplicateResultsAreIgnoredWhileOneIsHandled() throws Exception {
        MainActivity activity = scanner(0, "b1");
        String code = token() + "_s1_1";
        // Both scans arrive before any settle, so the second comes while the first is still being
        // handled.
        scan(activity, code);
        scan(activity, code);
        AppHost.settle();
        assertTrue(AppHost.screen(activity).contains("Checked in"));
        // a second request would have been answered "Already checked in"
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongCodes() throws Exception {
        MainActivity activity = scanner(1, "p1");
        // A "checkin_" code on an entry scanner gives the invalid-code dialog with Cancel and Scan
        // again.
        scan(activity, "checkin_abc");
        AppHost.settle();
        assertTrue(AppHost.screen(activity).contains("Invalid QR code\nThis QR code cannot be used here. Please scan a valid code.\n[Cancel]\n[Scan again]"));
        // Scan again dismisses the dialog, and scanning goes on in the same activity.
        tap("Scan again");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The "entry_" prefix with nothing after it is also rejected as invalid.
        scan(activity, "entry_");
        AppHost.settle();
        assertTrue(AppHost.screen(activity).contains("Invalid QR code\nThis QR code cannot be used here."));
        tap("Scan again");
        scan(activity, "entry_" + token());
        AppHost.settle();
        assertTrue(AppHost.screen(activity).contains("Welcome"));

        // A fresh scanner is launched. Cancel on the invalid-code dialog leaves for About.
        activity = scanner(1, "p1");
        scan(activity, "nothing");
        AppHost.settle();
        tap("Cancel");
        assertTrue(AppHost.onAbout(activity));
    }

    @Test
    public void leavingSendsAnExitRequest() throws Exception {
        MainActivity activity = scanner(1, "p1");
        // the member came in earlier
        ApiClient.retrofit.create(API_command.class).QRCodeEntry(AppConfig.apiKey, AppConfig.version, new EntryRequest(token(), "p1", 1)).execute();
        scan(activity, "exit_" + token());
        AppHost.settle();
        assertTrue(AppHost.screen(activity).contains("Goodbye"));
    }

    @Test
    public void serverAnswers() throws Exception {
        // 200 with data type 0: a toast, and the scanner closes
        MainActivity activity = scanner(0, "b1");
        // A fixed code, not a fresh token; the server's answer gives the toast, and the scanner
        // closes to About.
        scan(activity, "a1b2c3d4e5f6_s1_1");
        AppHost.settle();
        assertEquals("QR code expired, scan the new one", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.onAbout(activity));

        // 400: the failure dialog; closing it resumes scanning
        activity = scanner(0, "b1");
        scan(activity, "unknown_s1_1");
        AppHost.settle();
        // This dialog comes from a server answer, not from the app's own check of the code.
        assertTrue(AppHost.screen(activity).contains("Invalid QR code\nThis is not a code of the club."));
        tap("OK");
        // After OK the same scanner accepts a valid code and checks in.
        scan(activity, token() + "_s1_1");
        AppHost.settle();
        assertTrue(AppHost.screen(activity).contains("Checked in"));

        // 400 with data type 0: a toast only
        activity = scanner(0, "b2");
        // DATA_ID b2 with "_s3_1" gives the "Already checked in" toast, and the scanner stays
        // open.
        scan(activity, token() + "_s3_1");
        AppHost.settle();
        assertEquals("Already checked in", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // any other status: the error dialog
        activity = scanner(0, "b9");
        // DATA_ID b9 leads to a status outside those handled above, which shows the general server
        // error dialog.
        scan(activity, token() + "_s1_1");
        AppHost.settle();
        assertTrue(AppHost.screen(activity).contains("The server could not handle the request. Please try again later."));
    }
}

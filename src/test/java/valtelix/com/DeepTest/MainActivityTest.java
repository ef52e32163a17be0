/*
 * Drives MainActivity under Robolectric, with the camera library replaced by ShadowHotUAV2 and the
 * Wi-Fi scan supplied by PhoneHost.scan. It checks permission handling, choosing and joining a
 * camera, the preview, the analysis buttons and saving. Each test builds the activity with start,
 * feeds frames or camera keys through HotUAV2's static callbacks, and advances the main looper
 * with idle so posted and delayed work runs. Static state outlives a test, so resetCamera clears
 * it before each one.
 */
package valtelix.com.DeepTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import hot.com.uavsdk2.HotUAV2;
import hot.com.uavsdk2.ShadowHotUAV2;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Robolectric does not reset static fields, so without this a test would see the recorded
     * address, running flag and listeners left by the test before it.
     */
    @Before
    public void resetCamera() {
        ShadowHotUAV2.address = null;
        ShadowHotUAV2.running = false;
        HotUAV2.mJpegListener = null;
        HotUAV2.mMsgListener = null;
    }

    /**
     * Permissions must be granted before setup, because by the time setup returns the activity has
     * already asked for them (see aDenialShowsNoPermissionAndEnds). A second call builds a fresh
     * activity and replaces controller and activity.
     */
    private void start(boolean granted) {
        if (granted) shadowOf(app).grantPermissions(PhoneHost.PERMISSIONS);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Advances the main looper's clock and runs every task due by then; idle(0) runs only tasks
     * that are already due, such as work posted from a callback.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Takes the message of the most recent alert dialog, from whichever activity created it.
     */
    private static CharSequence dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
    }

    /**
     * Delivers one JPEG through the static callback, as the camera would. The path is relative to
     * the working directory, and idle(0) lets any work the callback posts to the main looper run.
     */
    private void sendFrame() throws Exception {
        HotUAV2.cbJpegFromNative(Files.readAllBytes(Paths.get("stubs/frames/frame_0001.jpg")), 0, (byte) 100);
        idle(0);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    /**
     * Without ssid.txt in the files directory, the start dialog reports that no last device was
     * found. Once the file holds an SSID, a new activity reports it found.
     */
    @Test
    public void startShowsTheLastDeviceDialog() throws Exception {
        start(true);
        assertNotNull(activity.findViewById(R.id.previewView));
        assertEquals(activity.getString(R.string.msg_last_ssid_not_found), dialogMessage());

        Files.write(new File(app.getFilesDir(), "ssid.txt").toPath(), "HTBW37_0001".getBytes());
        start(true);
        assertEquals(activity.getString(R.string.msg_last_ssid_found), dialogMessage());
    }

    /**
     * Without permissions the activity asks for them with request code 1 and sets no layout.
     * Denying all four toasts and finishes.
     */
    @Test
    public void aDenialShowsNoPermissionAndEnds() {
        start(false);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(activity.findViewById(R.id.previewView));

        activity.onRequestPermissionsResult(1, PhoneHost.PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.msg_no_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /**
     * The saved SSID is in the scan, so within the 3-second start delay the app requests that
     * network, which leaves exactly one network callback.
     */
    @Test
    public void theSavedSsidInTheScanIsJoinedAndTheCameraStarts() throws Exception {
        Files.write(new File(app.getFilesDir(), "ssid.txt").toPath(), "HTDS02W_0007".getBytes());
        PhoneHost.scan(app, "HTBW37_0001", "HTDS02W_0007");
        start(true);
        idle(3);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());

        // Deleting the file lets the final check prove that the app writes the SSID back after
        // joining.
        Files.delete(new File(app.getFilesDir(), "ssid.txt").toPath());
        // Android calls back on its own thread.
        Thread callback = new Thread(() -> shadowOf(cm).getNetworkCallbacks().iterator().next().onAvailable(ShadowNetwork.newInstance(1)));
        callback.start();
        callback.join();
        // idle(0) runs what onAvailable posted, and idle(2) runs work delayed by up to two
        // seconds.
        idle(0);
        idle(2);
        assertEquals("HTDS02W_0007", new String(Files.readAllBytes(new File(app.getFilesDir(), "ssid.txt").toPath())));
        // nativeStart may run on another thread, so this polls up to 100 × 20 ms = 2 s for it to
        // record the address.
        for (int i = 0; i < 100 && ShadowHotUAV2.address == null; i++) Thread.sleep(20);
        assertEquals("192.168.165.1", ShadowHotUAV2.address);
        assertTrue(ShadowHotUAV2.running);
    }

    /**
     * With HTBW37_0001 and Home in the scan and nothing saved, the app asks about a different
     * device. With two HT camera names it offers a selection list holding both.
     */
    @Test
    public void otherCamerasAreOfferedBeforeJoining() {
        PhoneHost.scan(app, "HTBW37_0001", "Home");
        start(true);
        idle(3);
        assertEquals(activity.getString(R.string.msg_different_device), dialogMessage());

        PhoneHost.scan(app, "HTBW37_0001", "HTDS02W_0002");
        start(true);
        idle(3);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.msg_select_device), shadowOf(list).getTitle());
        assertEquals(2, list.getListView().getCount());
    }

    /**
     * The search gives up 60 seconds after the 3-second start delay, so at 62 s the not-found
     * message is still absent and at 63 s it appears.
     */
    @Test
    public void nothingFoundShowsNotFoundAfterSixtySeconds() {
        start(true);
        idle(3 + 59);
        assertNotEquals(activity.getString(R.string.msg_wifi_not_found), dialogMessage());
        idle(1);
        assertEquals(activity.getString(R.string.msg_wifi_not_found), dialogMessage());
    }

    /**
     * Native graphics mode makes JPEG decoding produce real bitmaps, so the preview can get a
     * drawable.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraFramesShowInThePreviewWhileInFront() throws Exception {
        start(true);
        ImageView preview = activity.findViewById(R.id.previewView);
        sendFrame();
        assertNotNull(preview.getDrawable());
        // A broken frame is skipped and the last picture stays.
        HotUAV2.cbJpegFromNative(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2}, 1, (byte) 100);
        idle(0);
        assertNotNull(preview.getDrawable());

        // Clearing the drawable lets the null check prove that a frame arriving while the activity
        // is stopped is not drawn.
        controller.pause().stop();
        preview.setImageDrawable(null);
        sendFrame();
        assertNull(preview.getDrawable());

        // After restart and resume, frames are drawn again.
        controller.restart().resume();
        sendFrame();
        assertNotNull(preview.getDrawable());
    }

    @Test
    public void backEndsTheAppAndDestroyStopsTheCamera() throws Exception {
        start(true);
        // No camera was joined, so running is set by hand to stand for an active camera.
        ShadowHotUAV2.running = true;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        controller.pause().stop().destroy();
        // Polls up to 2 s for nativeStop to clear the flag after destroy.
        for (int i = 0; i < 100 && ShadowHotUAV2.running; i++) Thread.sleep(20);
        assertFalse(ShadowHotUAV2.running);
    }

    /**
     * With stains and blackhead chosen, only result slots 3 and 5 (indices 2 and 4) show a label
     * and a bitmap, and slot 5 is labelled 黑頭.
     */
    @Test
    public void chosenItemsAreAnalysedAndSelectAllChoosesAll() throws Exception {
        start(true);
        sendFrame();
        click(R.id.getStainsValue);
        click(R.id.getBlackhead);
        click(R.id.btn_start_analysis);
        int[] labels = {R.id.label_1, R.id.label_2, R.id.label_3, R.id.label_4, R.id.label_5, R.id.label_6, R.id.label_7};
        int[] images = {R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4, R.id.img_5, R.id.img_6, R.id.img_7};
        for (int i = 0; i < 7; i++) {
            boolean chosen = i == 2 || i == 4;
            assertEquals("label " + i, chosen, activity.findViewById(labels[i]).getVisibility() == View.VISIBLE);
            Drawable image = ((ImageView) activity.findViewById(images[i])).getDrawable();
            assertEquals("image " + i, chosen, image != null && ((BitmapDrawable) image).getBitmap() != null);
        }
        assertEquals("黑頭", ((TextView) activity.findViewById(R.id.label_5)).getText().toString());

        // Stains gets a second click before select all, and select all still makes all seven
        // labels visible.
        click(R.id.getStainsValue);
        click(R.id.btn_select_all);
        click(R.id.btn_start_analysis);
        for (int label : labels) assertEquals(View.VISIBLE, activity.findViewById(label).getVisibility());
    }

    /**
     * Starting with nothing chosen shows a dialog. With a choice but no frame received, it toasts
     * and keeps the result block hidden.
     */
    @Test
    public void analysisNeedsAChoiceAndAFrame() {
        start(true);
        click(R.id.btn_start_analysis);
        assertEquals(activity.getString(R.string.msg_no_analysis_selected), dialogMessage());

        click(R.id.getWOBValue);
        click(R.id.btn_start_analysis);
        assertEquals(activity.getString(R.string.msg_no_image), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.analysis_block).getVisibility());
    }

    /**
     * Key 0xB2 switches the light mode to polarised, as the log text shows. With fine lines
     * chosen, key 0xA1 runs the analysis, so label_6 becomes visible.
     */
    @Test
    public void cameraKeysSetTheLightModeAndStartTheAnalysis() throws Exception {
        start(true);
        sendFrame();
        HotUAV2.cbCtlMsgFromNative(0xB2, 0, 0);
        idle(0);
        assertEquals("當前為偏振光", ((TextView) activity.findViewById(R.id.txt_log)).getText().toString());

        click(R.id.getFinelines);
        HotUAV2.cbCtlMsgFromNative(0xA1, 0, 0);
        idle(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.label_6).getVisibility());
    }

    /**
     * Two chosen items give two JPEGs in Downloads/skin plus analysis_results.json. The files are
     * read only after idle(2) has let delayed work finish.
     */
    @Test
    public void closeSavesTheResultsAfterAnAnalysis() throws Exception {
        start(true);
        sendFrame();
        click(R.id.getSkincolorValue);
        click(R.id.getStainsValue);
        click(R.id.btn_start_analysis);
        click(R.id.btn_close_save);
        assertEquals(activity.getString(R.string.dialog_analysis_saved), dialogMessage());
        idle(2);

        File skin = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "skin");
        assertEquals(2, skin.list((dir, name) -> name.endsWith(".jpg")).length);
        String json = new String(Files.readAllBytes(new File(skin, "analysis_results.json").toPath()), "UTF-8");
        assertTrue(json, json.contains("膚色") && json.contains("色斑") && json.contains("Scores: ["));
        // 膚色 takes the level as it is: a level name, not the invalid-score message.
        assertTrue(json, json.matches("(?s).*【膚色】\\\\n分數等級: [優良中差]\\\\n.*"));
        assertTrue(activity.isFinishing());
    }

    /**
     * After start is pressed twice, closing reports that there is no analysis to save. The
     * negative button then hides the results and keeps the activity open.
     */
    @Test
    public void withoutAnAnalysisCancelHidesTheResults() throws Exception {
        start(true);
        sendFrame();
        click(R.id.getWOBValue);
        click(R.id.btn_start_analysis);
        click(R.id.btn_start_analysis);
        click(R.id.btn_close_save);
        assertEquals(activity.getString(R.string.dialog_no_analysis), dialogMessage());

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(View.GONE, activity.findViewById(R.id.analysis_block).getVisibility());
        assertFalse(activity.isFinishing());
    }
}

/*
 * The start: plays the phone's part for MainActivity under Robolectric, and no more. It grants the
 * permissions, puts the SSIDs of the setting wifi.ssids (comma-separated) in the Wi-Fi scan results,
 * starts MainActivity and lets the main looper run. Where the app asks which camera to join, it
 * answers "connect" as the user would; it joins the requested network (calls onAvailable), waits for
 * the camera's frames, saves the screen to target/screen.png and prints the open dialog's text and
 * the latest toast.
 * Run: mvn -B test -Dtest=PhoneHost -Dwifi.ssids=HTBW37_0001 -Duav.frames=stubs/frames
 */
package valtelix.com.DeepTest;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneHost {
    static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Puts these SSIDs in the Wi-Fi scan results. */
    static void scan(Application app, String... ssids) {
        List<ScanResult> results = new ArrayList<>();
        for (String ssid : ssids) {
            ScanResult result = new ScanResult();
            result.SSID = ssid;
            results.add(result);
        }
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(results);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        String ssids = System.getProperty("wifi.ssids", "");
        scan(app, ssids.isEmpty() ? new String[0] : ssids.split(","));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofSeconds(3));

        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        Button connect = asked == null ? null : asked.getButton(AlertDialog.BUTTON_POSITIVE);
        if (connect != null && asked.isShowing() && connect.getVisibility() == View.VISIBLE) {
            connect.performClick();
            looper.idle();
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (shadowOf(cm).getNetworkCallbacks().isEmpty()) {
            looper.idleFor(Duration.ofSeconds(60));
        }
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        looper.idleFor(Duration.ofSeconds(2));

        ImageView preview = activity.findViewById(R.id.previewView);
        for (int i = 0; i < 100 && preview.getDrawable() == null && System.getProperty("uav.frames") != null; i++) {
            Thread.sleep(50);
            looper.idle();
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AlertDialog open = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("screen: target/screen.png");
        System.out.println("dialog: " + (open != null && open.isShowing()
                ? shadowOf(open).getTitle() + " " + shadowOf(open).getMessage() : "none"));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }
}

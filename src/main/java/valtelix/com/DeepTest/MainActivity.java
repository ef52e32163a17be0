/*
 * Connects the phone to a camera device over Wi-Fi, shows the JPEG frames it streams, and runs
 * native skin analyses on the latest frame. Startup waits until all four permissions are granted.
 * initApp then loads the last SSID from internal storage, shows a 3-second notice and starts a
 * scan loop with a 60-second timeout that looks for SSIDs with two known prefixes. It connects
 * through WifiNetworkSpecifier on API 29+ or WifiConfiguration below that, saves the SSID and
 * starts the native stream. Analysis buttons share one selection set, each analysis stores its
 * result in analysisResults, and closing writes those results as JPEGs plus a text file under
 * Downloads/skin before ending the process.
 */
package valtelix.com.DeepTest;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.sysazo.htcorepro.NativeImgpro;

import hot.com.uavsdk2.HotUAV2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MainActivity extends Activity {

    /**
     * Requested together in onCreate. hasAllPermissions treats any single missing entry as a
     * failure, and a denial after the request ends the whole process.
     */
    private static final String[] PERMISSIONS = {
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final int REQUEST_PERMISSIONS = 1;
    /**
     * Delivers JPEG frames through setJpegListener and MCU messages through setMsgMcuListener.
     * Both callbacks hop to the UI thread before touching views.
     */
    private final HotUAV2 hotUAV2 = new HotUAV2();
    /**
     * createDetector is called on it once in initApp, before any analysis can run.
     */
    private final NativeImgpro mpro = new NativeImgpro();
    /**
     * Keyed by the localized analysis title. startAnalysis clears it, each run method adds one
     * entry, and the label update and the JSON save both read it. Running the same analysis twice
     * overwrites its entry instead of adding a second one.
     */
    private final Map<String, AnalysisResult> analysisResults = new HashMap<>();
    /**
     * A set, so adding an already selected button changes nothing. Its HashSet iteration order
     * decides the order in which startAnalysis runs the selected analyses, and that order is not
     * the button order.
     */
    private final Set<Button> selectedButtons = new HashSet<>();
    private ImageView imgPreview, img1, img2, img3, img4, img5, img6, img7;
    private TextView txtLog;
    private TextView skin;
    private LinearLayout[] resultBlocks;
    private WifiManager wifiManager;
    /**
     * Latest decoded preview frame. It stays null until the first frame arrives, which is why
     * startAnalysis refuses to run without it.
     */
    private Bitmap srcbmp = null;
    private LinearLayout analysisBlock;
    private TextView tvLoading;
    /**
     * Set to 1 or 2 in showConnectDialog from the connected SSID. startUAV uses it to choose the
     * host address.
     */
    private int device = 0;
    /**
     * Bound to the main looper, so the scan timeout and the rescan runnables both run on the UI
     * thread and can show dialogs directly.
     */
    private Handler wifiScanHandler = new Handler(Looper.getMainLooper());
    private Runnable wifiScanRunnable;
    private static final long WIFI_SCAN_TIMEOUT = 60000; // 60秒
    private BroadcastReceiver wifiScanReceiver;
    private BroadcastReceiver wifiStateReceiver;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Each dialog is kept in a field so its show method can return early while a previous instance
     * is still on screen.
     */
    private AlertDialog closeDialog, connectDialog, loadingDialog, ssidDialog, disconnectDialog, notEqualDialog;
    /**
     * Reset to false at the start of every scan. It is set to true once the target SSID or any
     * prefix match is seen, and the timeout and the rescan both check it.
     */
    private boolean deviceFound = false;
    private Runnable timeoutRunnable;
    private String last_ssid = null;
    private List<Button> analysisButtons;
    private Button btnSelectAll;
    private TextView[] labels;
    private boolean isAllSelected = false;
    /**
     * 0 means there are no results to save, and 1 means startAnalysis produced results.
     * showCloseDialog uses it to pick between the exit prompt and the save-and-exit path.
     */
    private int analysisFlag = 0;

    // 保存倒數秒數
    private int countdownTime = 10;

    // 倒數 handler
    private Handler countdownHandler = new Handler();
    private Runnable countdownRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 先檢查權限（一次要求所有必要權限）
        if (!hasAllPermissions()) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS);
            return; // 等待回調
        }
        initApp(); // 權限齊全
    }

    /*--------------- 權限 ---------------*/
    private boolean hasAllPermissions() {
        // Returns false at the first permission that is not granted, and returns true only when
        // all four are granted.
        for (String perm : PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-checks every permission rather than reading grantResults. Any denial shows a toast,
        // finishes every activity in the task and kills the process.
        if (hasAllPermissions()) {
            initApp();
        } else {
            Toast.makeText(this, getString(R.string.msg_no_permission), Toast.LENGTH_LONG).show();
            finishAffinity();
            Process.killProcess(Process.myPid());
        }
    }

    /*--------------- 初始化 ---------------*/
    private void initApp() {
        // The order matters. Views must be bound before initAnalysisButtons uses btnSelectAll, and
        // the detector and the listeners must exist before frames or MCU messages can arrive.
        setContentView(R.layout.activity_main);
        bindViews();
        initAnalysisButtons();
        setListeners();
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        mpro.createDetector();
        hotUAV2.setJpegListener(this::updatePreview);
        hotUAV2.setMsgMcuListener(this::handleMcuMessage);

        // loadLastSsid gives null when nothing was saved. The dialog picks its message from that
        // null, then hands the same value to the scan as the target.
        last_ssid = loadLastSsid();
        showSsidDialog(last_ssid);

    }

    private void bindViews() {
        imgPreview = findViewById(R.id.previewView);
        img1 = findViewById(R.id.img_1);
        img2 = findViewById(R.id.img_2);
        img3 = findViewById(R.id.img_3);
        img4 = findViewById(R.id.img_4);
        img5 = findViewById(R.id.img_5);
        img6 = findViewById(R.id.img_6);
        img7 = findViewById(R.id.img_7);

        txtLog = findViewById(R.id.txt_log);
        skin = findViewById(R.id.skin);
        analysisBlock = findViewById(R.id.analysis_block);
        btnSelectAll = findViewById(R.id.btn_select_all);


        // Indexes 0 to 6 follow the same order as analysisButtons, resultBlocks and the title map
        // in updateAnalysisLabelsVisibility. Changing one of these lists means changing all of
        // them.
        labels = new TextView[]{
                findViewById(R.id.label_1),
                findViewById(R.id.label_2),
                findViewById(R.id.label_3),
                findViewById(R.id.label_4),
                findViewById(R.id.label_5),
                findViewById(R.id.label_6),
                findViewById(R.id.label_7)
        };


        resultBlocks = new LinearLayout[]{
                findViewById(R.id.block_1),
                findViewById(R.id.block_2),
                findViewById(R.id.block_3),
                findViewById(R.id.block_4),
                findViewById(R.id.block_5),
                findViewById(R.id.block_6),
                findViewById(R.id.block_7)
        };

    }

    private void initAnalysisButtons() {
        // 分析項目按鈕
        analysisButtons = Arrays.asList(
                findViewById(R.id.getSkincolorValue),
                findViewById(R.id.getWOBValue),
                findViewById(R.id.getStainsValue),
                findViewById(R.id.getInflammationValue),
                findViewById(R.id.getBlackhead),
                findViewById(R.id.getFinelines),
                findViewById(R.id.getLargepore)
        );

        for (Button btn : analysisButtons) {
            // Each button captures itself in its lambda, so the click toggles that exact instance
            // in selectedButtons.
            btn.setOnClickListener(v -> toggleButtonSelection(btn));
        }
        // 全選分析：一鍵切換循環
        btnSelectAll.setOnClickListener(v -> {
            toggleSelectAll();
        });

    }

    private void toggleSelectAll() {
        // The flip follows the flag, not the real set. With 3 buttons selected the flag is false,
        // so one tap selects all 7, and the next tap clears them all.
        isAllSelected = !isAllSelected;

        // Styles and the set are updated together, so the highlighted buttons match
        // selectedButtons after the loop.
        for (Button btn : analysisButtons) {
            setButtonSelectedStyle(btn, isAllSelected);
            if (isAllSelected) {
                selectedButtons.add(btn);
            }else {
                selectedButtons.remove(btn);
            }
        }

        // 同步更新 btn_select_all 按鈕狀態
        setButtonSelectedStyle(btnSelectAll, isAllSelected);
    }

    private void toggleButtonSelection(Button button) {
        if (selectedButtons.contains(button)) {
            selectedButtons.remove(button);
            setButtonSelectedStyle(button, false);
        } else {
            selectedButtons.add(button);
            setButtonSelectedStyle(button, true);
        }

        // 同步全選狀態
        isAllSelected = selectedButtons.size() == analysisButtons.size();
        setButtonSelectedStyle(btnSelectAll, isAllSelected);
    }


    /**
     * The same highlight colour also marks the close button once results are ready to save.
     * Unselected buttons get a transparent background rather than their layout default.
     */
    private void setButtonSelectedStyle(Button button, boolean selected) {

        if (selected) {
            button.setBackgroundColor(Color.parseColor("#FF2B8C76"));
        } else {
            button.setBackgroundColor(Color.TRANSPARENT); // ⬅ 透明背景
        }

    }



    private void setListeners() {
        findViewById(R.id.btn_start_analysis).setOnClickListener(v -> startAnalysis());
        findViewById(R.id.btn_close_save).setOnClickListener(v -> saveAndClose());
    }

    /****************************************************************
     * 分析流程
     ****************************************************************/
    private void startAnalysis() {
        // clearResultImages also resets analysisFlag to 0. If the checks below return early, the
        // close button therefore takes the "nothing analysed" path.
        clearResultImages();
        // Runs before the empty-selection check, so the blocks for the current selection appear
        // even when analysis is then refused for lack of a frame.
        updateResultBlocksVisibility();
        analysisResults.clear();

        for (TextView label : labels) {
            label.setVisibility(View.GONE);
        }

        // 有選到至少一個分析選項，才允許開始分析
        if (selectedButtons.isEmpty()) {
            showSimpleDialog(getString(R.string.dialog_remind),getString(R.string.msg_no_analysis_selected));
            return;
        }

        // srcbmp is null until updatePreview decodes a first frame.
        if (srcbmp == null) {
            Toast.makeText(this, getString(R.string.msg_no_image), Toast.LENGTH_SHORT).show();
            return;
        }

        analysisBlock.setVisibility(View.VISIBLE);

        // Dispatches by view id. This loop and updatePreview's posted work both run on the UI
        // thread, so every selected analysis in one pass reads the same srcbmp frame.
        for (Button btn : selectedButtons) {
            int id = btn.getId();
            if (id == R.id.getSkincolorValue) runSkincolor();
            else if (id == R.id.getWOBValue) runWOB();
            else if (id == R.id.getStainsValue) runStains();
            else if (id == R.id.getInflammationValue) runSensitive();
            else if (id == R.id.getBlackhead) runBlackhead();
            else if (id == R.id.getFinelines) runFinelines();
            else if (id == R.id.getLargepore) runLargePore();
        }

        // Labels are driven by the keys that were actually stored, not by the selection.
        updateAnalysisLabelsVisibility(); // 顯示對應分析Label

        // 分析完成後，取消所有選取
        for (Button btn : analysisButtons) {
            setButtonSelectedStyle(btn, false); // 每個按鈕取消背景
        }
        setButtonSelectedStyle(btnSelectAll, false); // 將 btn_select_all 取消選取樣式
        selectedButtons.clear();
        isAllSelected = false;
        // Marks results as ready. The close button is highlighted to point to saving.
        analysisFlag = 1;

        Button closeSaveButton = findViewById(R.id.btn_close_save);
        setButtonSelectedStyle(closeSaveButton, true);

    }

    private void updateAnalysisLabelsVisibility() {
        // Maps each localized title to its label index. The keys come from the same string
        // resources the run methods use as map keys, so a title and its index stay matched in
        // every language.
        Map<String, Integer> titleToIndex = new HashMap<String, Integer>() {{
            put(getString(R.string.btn_skincolor), 0);
            put(getString(R.string.btn_wob1), 1);
            put(getString(R.string.btn_stains), 2);
            put(getString(R.string.btn_inflammation), 3);
            put(getString(R.string.btn_blackhead), 4);
            put(getString(R.string.btn_finelines), 5);
            put(getString(R.string.btn_largepore1), 6);
        }};

        // 根據已分析的結果顯示對應的 Label
        for (String title : analysisResults.keySet()) {
            Integer idx = titleToIndex.get(title);
            // Titles without an entry are skipped, and the bounds check keeps a stale index from
            // reaching past the 7 labels.
            if (idx != null && idx < labels.length) {
                labels[idx].setVisibility(View.VISIBLE);
                labels[idx].setText(title);
            }
        }
    }

    /**
     * Hides every block first, then shows only those matching the current selection. Deselected
     * analyses therefore disappear on the next start.
     */
    private void updateResultBlocksVisibility() {
        // 初始全部隱藏
        for (LinearLayout block : resultBlocks) {
            block.setVisibility(View.GONE);
        }

        // 根據所選分析項目，顯示對應 block
        for (Button btn : selectedButtons) {
            int id = btn.getId();

            if (id == R.id.getSkincolorValue) resultBlocks[0].setVisibility(View.VISIBLE);
            else if (id == R.id.getWOBValue) resultBlocks[1].setVisibility(View.VISIBLE);
            else if (id == R.id.getStainsValue) resultBlocks[2].setVisibility(View.VISIBLE);
            else if (id == R.id.getInflammationValue) resultBlocks[3].setVisibility(View.VISIBLE);
            else if (id == R.id.getBlackhead) resultBlocks[4].setVisibility(View.VISIBLE);
            else if (id == R.id.getFinelines) resultBlocks[5].setVisibility(View.VISIBLE);
            else if (id == R.id.getLargepore) resultBlocks[6].setVisibility(View.VISIBLE);
        }
    }


    private void saveAndClose() {
        // The flag is passed by value, so resetting the field afterwards does not change the
        // dialog that was just built from it.
        showCloseDialog(analysisFlag);
        if(analysisFlag == 1){
            analysisFlag = 0;
        }
        Button closeSaveButton = findViewById(R.id.btn_close_save);
        setButtonSelectedStyle(closeSaveButton, false);
    }

    /****************************************************************
     * 共用輔助
     ****************************************************************/
    private void clearResultImages() {
        img1.setImageBitmap(null);
        img2.setImageBitmap(null);
        img3.setImageBitmap(null);
        img4.setImageBitmap(null);
        img5.setImageBitmap(null);
        img6.setImageBitmap(null);
        img7.setImageBitmap(null);
        txtLog.setText("");
        skin.setText("");

        // 隱藏所有 label
        for (TextView label : labels) {
            label.setVisibility(View.GONE);
        }

        analysisFlag = 0;
    }

    private void showLoadingDialog() {
        // 如果已經顯示則不重複顯示
        if (loadingDialog != null && loadingDialog.isShowing()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View dialogView = getLayoutInflater().inflate(R.layout.progress_dialog, null);
        TextView tvLoading = dialogView.findViewById(R.id.tv_loading);

        builder.setView(dialogView)
                .setCancelable(false);

        loadingDialog = builder.create();
        loadingDialog.show();                        // 必須先 show() 取得 window

        Window window = loadingDialog.getWindow();
        if (window != null) {
            // 設置固定大小：280x210 dp
            int widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, getResources().getDisplayMetrics());
            int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, getResources().getDisplayMetrics());
            window.setLayout(widthPx, heightPx);
        }

        // Counts down from 60 to match the 60-second scan timeout. The runnable shows 60, 59, down
        // to 0, which is 61 updates one second apart. It stops reposting once the counter goes
        // below 0.
        countdownTime = 60;
        // A new handler is created on every call. dismissLoadingDialog removes the current
        // runnable from whichever handler is stored at that moment.
        countdownHandler = new Handler();
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                if (tvLoading != null) {
                    tvLoading.setText("正在搜尋設備中，請稍候...\n搜尋時間還剩下約" + countdownTime + "秒...");
                    countdownTime--;
                    if (countdownTime >= 0) {
                        countdownHandler.postDelayed(this, 1000);
                    }
                }
            }
        };
        countdownHandler.post(countdownRunnable);
    }


    // 關閉 dialog 也要停止倒數
    private void dismissLoadingDialog() {
        // Does nothing when no dialog is showing or no countdown was created. The dialog and the
        // countdown are stopped independently.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (countdownHandler != null && countdownRunnable != null) {
            countdownHandler.removeCallbacks(countdownRunnable);
        }
    }


    private void showSimpleDialog(String title, String msg) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("確認", (dialog, which) -> dialog.dismiss())
                .show();
    }

    private void showSsidDialog(String targetSsid) {
        // ❗ 如果彈窗已經顯示就不重複顯示
        if (ssidDialog != null && ssidDialog.isShowing()) return;

        // Not cancelable, so the user cannot skip the 3-second notice. The scan starts only from
        // the delayed task.
        ssidDialog = new AlertDialog.Builder(this)
                .setMessage(targetSsid != null
                        ? getString(R.string.msg_last_ssid_found)
                        : getString(R.string.msg_last_ssid_not_found))
                .setCancelable(false)
                .create();
        ssidDialog.show();

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            // The scan starts only if the notice is still showing when the 3 seconds pass.
            if (ssidDialog != null && ssidDialog.isShowing()) {
                ssidDialog.dismiss();
                dismissLoadingDialog();
                scanAndShowWifiListWithTimeout(targetSsid);
            }
        }, 3000);
    }

    /**
     * Shown by the scan timeout, by the API 29+ onLost callback and by the pre-Q disconnect
     * broadcast. Retry restarts the scan with the same target, and close ends the process.
     */
    private void showDisconnectDialog(String msg, String targetSsid) {
        // ❗ 如果彈窗已經顯示就不重複顯示
        if (disconnectDialog != null && disconnectDialog.isShowing()) return;

        disconnectDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_connect_fail))
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.btn_retry_connect), (dialog, which) -> {
                    dialog.dismiss();
                    dismissLoadingDialog();
                    scanAndShowWifiListWithTimeout(targetSsid);
                })
                .setNegativeButton(getString(R.string.btn_close_and_back), (dialog, which) -> {
                    dialog.dismiss();
                    finishAffinity();
                    Process.killProcess(Process.myPid());
                })
                .create();
        disconnectDialog.show();
    }

    /**
     * Confirms the connection. After 2 seconds it saves the SSID, picks the device type and starts
     * the stream, in that order.
     */
    private void showConnectDialog(String msg, String targetSsid) {
        // ❗ 如果彈窗已經顯示就不重複顯示
        if (connectDialog != null && connectDialog.isShowing()) return;

        connectDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_connect_success))
                .setMessage(msg)
                .setCancelable(false)
                .create();

        connectDialog.show();

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            if (connectDialog != null && connectDialog.isShowing()) {
                connectDialog.dismiss();
                saveSsidToFile(targetSsid);
                // SSIDs containing "HTBW37" select device 2, and every other SSID selects 1. For
                // example, a name starting with "HTDS02W" gives 1.
                device = targetSsid.contains("HTBW37") ? 2 : 1;
                startUAV(device);
            }
        }, 2000);
    }

    /**
     * Used when exactly one prefix match was found and it differs from the saved target. Connect
     * tries that SSID with the fixed passphrase, and retry scans again for the old target.
     */
    private void showNotEqualDialog(String ssid, String targetSsid) {
        // ❗ 防止重複跳出
        if (notEqualDialog != null && notEqualDialog.isShowing()) return;

        notEqualDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.msg_different_device))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.btn_connect), (dialog, which) -> {
                    dialog.dismiss();
                    connectToWifi(this, ssid, "12345678");
                })
                .setNegativeButton(getString(R.string.btn_retry_connect), (dialog, which) -> {
                    dialog.dismiss();
                    dismissLoadingDialog();
                    scanAndShowWifiListWithTimeout(targetSsid); // 重新搜尋
                })
                .create();
        notEqualDialog.show();
    }

    private void showCloseDialog(int analysisFlag) {
        // ❗ 防止重複跳出
        if (closeDialog != null && closeDialog.isShowing()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        // Flag 0 gives a choice. Exit ends the process, while cancel clears the results and hides
        // the analysis block so the user can try again.
        if (analysisFlag == 0) {
            builder.setTitle(getString(R.string.dialog_remind))
                    .setMessage(getString(R.string.dialog_no_analysis))
                    .setPositiveButton(getString(R.string.btn_exit), (dialog, which) -> {
                        dialog.dismiss();
                        finishAffinity();
                        Process.killProcess(Process.myPid());
                    })
                    .setNegativeButton(getString(R.string.btn_cancel), (dialog, which) -> {
                        clearResultImages();
                        analysisBlock.setVisibility(View.GONE);
                        dialog.dismiss();
                    });
        } else if (analysisFlag == 1) {
            // Flag 1 has no buttons. The delayed task saves, dismisses the dialog and ends the
            // process.
            builder.setTitle(getString(R.string.dialog_remind))
                    .setMessage(getString(R.string.dialog_analysis_saved));
            // Created on the UI thread, so the save, including writing the images and the file,
            // runs on the UI thread after 2 seconds.
            new Handler().postDelayed(() -> {
                saveAnalysisResultsToJSON(analysisResults);
                if (closeDialog != null && closeDialog.isShowing()) {
                    closeDialog.dismiss();
                }
                finishAffinity();
                Process.killProcess(Process.myPid());
            }, 2000);
        }
        closeDialog = builder.create();
        closeDialog.show();
    }

    /**
     * Reads only the first line. The result is null when the file is missing, when reading fails,
     * or when the file is empty, because readLine returns null then.
     */
    private String loadLastSsid() {
        File file = new File(getFilesDir(), "ssid.txt");
        if (file.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String ssid = reader.readLine();
                Log.d("SSID_LOAD", "已載入上次連線 SSID: " + ssid);
                return ssid;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    private void saveSsidToFile(String ssid) {
        try {
            File file = new File(getFilesDir(), "ssid.txt");
            // 覆蓋寫入，不會因為每次寫入而不同row
            FileWriter writer = new FileWriter(file, false);
            writer.write(ssid);
            writer.flush();
            writer.close();
            Log.d("SSID_SAVE", "ssid 寫入成功: " + file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("SSID_SAVE", "ssid 寫入失敗: " + e.getMessage());
        }
    }

    private void scanAndShowWifiListWithTimeout(final String targetSsid) {
        // Reset before the new timeout is posted, so a find from an earlier scan does not cancel
        // this one.
        deviceFound = false;
        showLoadingDialog();
        // Asks the system to turn Wi-Fi on before scanning, since a scan needs the radio.
        wifiManager.setWifiEnabled(true); // 確保 Wi-Fi 開啟

        // 清除舊的 timeout
        if (timeoutRunnable != null) {
            wifiScanHandler.removeCallbacks(timeoutRunnable);
        }

        // Timeout 設定
        timeoutRunnable = () -> {
            Log.e("DEBUG", "Timeout reached, deviceFound=" + deviceFound);
            if (!deviceFound) {
                showDisconnectDialog(getString(R.string.msg_wifi_not_found), targetSsid);
            }
        };
        wifiScanHandler.postDelayed(timeoutRunnable, WIFI_SCAN_TIMEOUT); // 60秒
        // The timeout and the scan loop run independently. The loop can keep rescanning until a
        // match sets deviceFound.
        startWifiScanLoop(targetSsid);

    }

    /**
     * Each pass registers a one-shot receiver and starts a scan. An exact target match connects
     * directly. Otherwise any prefix match opens the device choice, and no match schedules the
     * next pass 30 seconds later.
     */
    private void startWifiScanLoop(final String targetSsid) {
        //解除之前註冊的掃描 receiver
        if (wifiScanReceiver != null) {
            // Removes a receiver left from a pass whose results never arrived, so only one scan
            // receiver is registered at a time.
            try {
                unregisterReceiver(wifiScanReceiver);
            } catch (Exception ignored) {
            }
            wifiScanReceiver = null;
        }

        // 註冊新 receiver
        wifiScanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    unregisterReceiver(this); // 本次接收後使用的 receiver，本次完成就解除
                } catch (Exception ignored) {
                }

                // 拿到本次區網掃描結果
                List<ScanResult> scanResults = wifiManager.getScanResults();
                List<String> matchedSSIDs = new ArrayList<>();
                boolean found = false;

                // Null SSIDs are skipped. For example, with results "HTDS02W_A" and "Home" and
                // target "HTBW37_B", matched becomes [HTDS02W_A] and found stays false, so the
                // device choice opens.
                for (ScanResult result : scanResults) {
                    String ssid = result.SSID;
                    if (ssid == null) continue;
                    if (ssid.startsWith("HTBW37") || ssid.startsWith("HTDS02W")) {
                        matchedSSIDs.add(ssid);
                    }
                    if (targetSsid != null && ssid.equals(targetSsid)) {
                        found = true;
                    }
                }
                // An exact target match takes priority over the list, even when other prefix
                // matches are present.
                if (found) {
                    deviceFound = true;
                    if (timeoutRunnable != null) {
                        wifiScanHandler.removeCallbacks(timeoutRunnable);
                    }
                    connectToWifi(MainActivity.this, targetSsid, "12345678");
                } else if (!matchedSSIDs.isEmpty()) {
                    deviceFound = true;
                    if (timeoutRunnable != null) {
                        wifiScanHandler.removeCallbacks(timeoutRunnable);
                    }
                    showDeviceListDialogWithRescan(matchedSSIDs, targetSsid);
                } else {
                    // 未找到，繼續掃描（30秒後重新掃）
                    if (!deviceFound) {
                        // Removes the previous pending rescan so only one is queued.
                        if (wifiScanRunnable != null) wifiScanHandler.removeCallbacks(wifiScanRunnable);
                        wifiScanRunnable = () -> startWifiScanLoop(targetSsid);
                        wifiScanHandler.postDelayed(wifiScanRunnable, 30_000);  //每30秒重新執行掃描一次
                    }
                }
            }
        };
        registerReceiver(wifiScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)); // 註冊一次性監聽器，當 Android 完成此次掃描就會回傳結果（只會觸發一次）
        wifiManager.startScan();
    }

    /**
     * With one match it asks only when that SSID differs from the target, and otherwise does
     * nothing. Two or more matches open a single-choice list.
     */
    private void showDeviceListDialogWithRescan(List<String> matchedSsids, String targetSsid) {
        if (matchedSsids == null || matchedSsids.isEmpty()) return;

        if (matchedSsids.size() == 1) {
            String ssid = matchedSsids.get(0);
            if (!ssid.equals(targetSsid)) {
                showNotEqualDialog(ssid, targetSsid);
            }
            return;
        }

        String[] items = matchedSsids.toArray(new String[0]);
        new AlertDialog.Builder(MainActivity.this)
                .setTitle(getString(R.string.msg_select_device))
                .setSingleChoiceItems(items, 0, null)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.btn_connect), (dialog, which) -> {
                    // The list starts with item 0 checked, so the position is valid even if the
                    // user never taps an item.
                    int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                    String selectedSsid = items[selectedPosition];
                    connectToWifi(this, selectedSsid, "12345678");
                })
                .setNeutralButton(getString(R.string.btn_rescan), (dialog, which) -> {
                    dialog.dismiss();
                    dismissLoadingDialog();
                    scanAndShowWifiListWithTimeout(targetSsid);
                })
                .show();
    }

    private void connectToWifi(Context context, String ssid, String password) {
        // API 29+ asks the system for a network matching this SSID and WPA2 passphrase. Older
        // versions add or reuse a saved configuration and watch connection broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 使用 WifiNetworkSpecifier（Android 10+）
            WifiNetworkSpecifier specifier = new WifiNetworkSpecifier.Builder()
                    .setSsid(ssid)
                    .setWpa2Passphrase(password)
                    .build();
            NetworkRequest request = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .setNetworkSpecifier(specifier)
                    .build();

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    // Binding the whole process to this network sends the native stream's traffic
                    // over the device's Wi-Fi rather than another network. This branch only runs
                    // from API 29 up, so the inner version check always passes. The callback comes
                    // on a background thread, so the dialogs are shown on the UI thread.
                    runOnUiThread(() -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            cm.bindProcessToNetwork(network);
                            // The loading dialog is dismissed after the success dialog is shown.
                            // Both are UI-thread calls here.
                            showConnectDialog("已成功連上裝置", ssid);
                            dismissLoadingDialog();
                        }
                    });
                }

                @Override
                public void onLost(@NonNull Network network) {
                    runOnUiThread(() -> showDisconnectDialog(getString(R.string.msg_wifi_disconnected), ssid));
                }

                @Override
                public void onUnavailable() {
                    runOnUiThread(() -> {
                        // If no matching network can be provided, the app shows a toast and ends
                        // the process rather than retrying.
                        Toast.makeText(context, getString(R.string.msg_wifi_unavailable), Toast.LENGTH_LONG).show();
                        finishAffinity();
                        Process.killProcess(Process.myPid());
                    });
                }
            };
            // 釋放前一次的連線要求
            if (networkCallback != null) cm.unregisterNetworkCallback(networkCallback);
            networkCallback = callback;
            cm.requestNetwork(request, callback);

        } else {
            // 舊版 Android 連線公式
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(WIFI_SERVICE);
            WifiConfiguration wifiConfig = new WifiConfiguration();
            // WifiConfiguration expects a plain SSID and passphrase wrapped in double quotes.
            wifiConfig.SSID = "\"" + ssid + "\"";
            wifiConfig.preSharedKey = "\"" + password + "\"";
            int netId = wifiManager.addNetwork(wifiConfig);

            // 檢查是否已存在
            if (netId == -1) {
                // getConfiguredNetworks needs fine location here. Without it the method returns
                // without trying to connect.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
                for (WifiConfiguration config : configuredNetworks) {
                    if (config.SSID != null && config.SSID.equals("\"" + ssid + "\"")) {
                        netId = config.networkId;
                    }
                }
            }

            // Disconnects, enables the chosen network while disabling the others, then reconnects,
            // so the phone moves to the device network.
            wifiManager.disconnect();
            wifiManager.enableNetwork(netId, true);
            wifiManager.reconnect();

            // 監聽連接狀態
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (info != null) {
                        if (info.isConnected()) {
                            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                            String currentSsid = wifiInfo.getSSID();
                            // getSSID returns the name in quotes, so the comparison wraps the
                            // requested SSID the same way.
                            if (currentSsid != null && currentSsid.equals("\"" + ssid + "\"")) {
                                showConnectDialog("已成功連上裝置", ssid);
                                dismissLoadingDialog();
                                // The state receiver removes itself only after connecting to
                                // the requested SSID. A disconnect leaves it registered and shows
                                // the retry dialog; the next attempt or destroy removes it.
                                context.unregisterReceiver(this);
                            }
                        } else if (info.getState() == NetworkInfo.State.DISCONNECTED) {
                            showDisconnectDialog(getString(R.string.msg_wifi_disconnected), ssid);
                        }
                    }
                }
            };
            // Drops the receiver from a previous attempt so only the latest SSID is watched.
            if (wifiStateReceiver != null) {
                try {
                    context.unregisterReceiver(wifiStateReceiver);
                } catch (Exception ignored) {
                }
            }
            wifiStateReceiver = receiver;
            context.registerReceiver(receiver, intentFilter);
        }
    }

    private void startUAV(int device) {
        // Starts the stream only when the native instance is not already running, so repeated
        // connects do not start it twice.
        if (!hotUAV2.nativeInstanceRun()) {
            new Thread(() -> {
                // Device 1 uses one host address and every other value uses the second.
                String ip = (device == 1) ? "192.168.165.1" : "192.168.164.1";
                // nativeStart is called on a new thread instead of the UI thread.
                hotUAV2.nativeStart(ip);
            }).start();
        }
    }

    private void stopUAV() {
        // Also runs on its own thread. onDestroy continues its cleanup without waiting for it.
        new Thread(hotUAV2::nativeStop).start();
    }

    /**
     * Called by the stream for each JPEG. Decoding and the view update are both posted to the UI
     * thread, which also orders them against startAnalysis.
     */
    private void updatePreview(byte[] pic, long seq, byte quality) {
        runOnUiThread(() -> {
            Bitmap bmp = BitmapFactory.decodeByteArray(pic, 0, pic.length);
            // A frame that does not decode is skipped and the last picture stays. The decoded
            // frame becomes a mutable ARGB_8888 copy. Each analysis then takes its own copy of
            // this bitmap.
            if (bmp == null) return;
            srcbmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
            imgPreview.setImageBitmap(srcbmp);
        });
    }

    /**
     * The first value selects the action, and the other two are only logged. The three light-mode
     * codes show toasts, and two of them also update txtLog. Codes 0xA1 and 0x00 press the start
     * button, so they pass the same selection and frame checks as a tap.
     */
    private void handleMcuMessage(int i, int i1, int i2) {
        runOnUiThread(() -> {
            switch (i) {
                case 0xB1:
                    showToast("當前為白光");
                    break;
                case 0xB2:
                    showToast("當前為偏振光");
                    txtLog.setText("當前為偏振光");
                    break;
                case 0xB3:
                    showToast("當前為UV光");
                    txtLog.setText("當前為UV光");
                    break;
                case 0xA1:
                case 0x00:
                    findViewById(R.id.btn_start_analysis).performClick();
                    break;
                default:
                    // Unknown codes are logged in two-digit hex, for example 5 appears as "0x05".
                    Log.d("MCU", String.format("未知i: 0x%02X, i1: %d, i2: %d", i, i1, i2));
            }
        });
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /****************************************************************
     * 影像生理檢測
     ****************************************************************/
    private void runSkincolor() {
        Bitmap probmp = srcbmp.copy(Bitmap.Config.ARGB_8888, true);
        // The skin colour value is a level 0-3 (0 brightest) and is passed on as it is; the run
        // methods below invert their native percentage into a score, e.g. a native result of 30
        // gives 70. probmp is a separate mutable copy handed to the native call as its output
        // image, which leaves srcbmp available for the next analysis. The same pattern repeats in
        // every run method below; each one stores its result under its localized title.
        int score = mpro.getSkincolorValue(srcbmp, probmp, NativeImgpro.FaceLocation.Lct_Cheek);
        String title = getString(R.string.btn_skincolor);
        // The evaluation text is computed from the score and the title, and stored as the result's
        // suggestion.
        String evaluation = SkinUtils.getSkinAnalysis(score, title);
        img1.setImageBitmap(probmp);
        // "SCV" becomes the start of this result's image file name when the results are saved.
        analysisResults.put(title, new AnalysisResult(probmp, score, evaluation, "SCV"));
    }

    private void runWOB() {
        Bitmap probmp = srcbmp.copy(Bitmap.Config.ARGB_8888, true);
        // Analyses the forehead region and saves under the prefix "WOV".
        int score = 100 - mpro.getWOBValue(srcbmp, probmp, NativeImgpro.FaceLocation.Lct_Forehead);
        String title = getString(R.string.btn_wob1);
        String evaluation = SkinUtils.getSkinAnalysis(score, title);
        img2.setImageBitmap(probmp);
        analysisResults.put(title, new AnalysisResult(probmp, score, evaluation, "WOV"));
    }

    private void runStains() {
        Bitmap probmp = srcbmp.copy(Bitmap.Config.ARGB_8888, true);
        // Analyses the cheek region and saves under the prefix "STV".
        int score = 100 - mpro.getStainsValue(srcbmp, probmp, NativeImgpro.FaceLocation.Lct_Cheek);
        String title = getString(R.string.btn_stains);
        String evaluation = SkinUtils.getSkinAnalysis(score, title);
        img3.setImageBitmap(probmp);
        analysisResults.put(title, new AnalysisResult(probmp, score, evaluation, "STV"));
    }

    private void runSensitive() {
        Bitmap probmp = srcbmp.copy(Bitmap.Config.ARGB_8888, true);
        // Analyses the nose-wing region and saves under the prefix "SSV".
        int score = 100 - mpro.getSensitiveValue(srcbmp, probmp, NativeImgpro.FaceLocation.Lct_Nosewing);
        String title = getString(R.string.btn_inflammation);
        String evaluation = SkinUtils.getSkinAnalysis(score, title);
        img4.setImageBitmap(probmp);
        analysisResults.put(title, new AnalysisResult(probmp, score, evaluation, "SSV"));
    }

    private void runBlackhead() {
        Bitmap probmp = srcbmp.copy(Bitmap.Config.ARGB_8888, true);
        // Analyses the nose region and saves under the prefix "BHV".
        int score = 100 - mpro.getBlackheadValue(srcbmp, probmp, NativeImgpro.FaceLocation.Lct_Nose);
        String title = getString(R.string.btn_blackhead);
        String evaluation = SkinUtils.getSkinAnalysis(score, title);
        img5.setImageBitmap(probmp);
        analysisResults.put(title, new AnalysisResult(probmp, score, evaluation, "BHV"));
    }

    private void runFinelines() {
        Bitmap probmp = srcbmp.copy(Bitmap.Config.ARGB_8888, true);
        // Analyses the area around the eyes and saves under the prefix "FLV".
        int score = 100 - mpro.getFinelinesValue(srcbmp, probmp, NativeImgpro.FaceLocation.Lct_Periocular);
        String title = getString(R.string.btn_finelines);
        String evaluation = SkinUtils.getSkinAnalysis(score, title);
        img6.setImageBitmap(probmp);
        analysisResults.put(title, new AnalysisResult(probmp, score, evaluation, "FLV"));
    }

    private void runLargePore() {
        Bitmap probmp = srcbmp.copy(Bitmap.Config.ARGB_8888, true);
        // Analyses the nose region, like the blackhead check, and saves under the prefix "LPV".
        int score = 100 - mpro.getLargeporesValue(srcbmp, probmp, NativeImgpro.FaceLocation.Lct_Nose);
        String title = getString(R.string.btn_largepore1);
        String evaluation = SkinUtils.getSkinAnalysis(score, title);
        img7.setImageBitmap(probmp);
        analysisResults.put(title, new AnalysisResult(probmp, score, evaluation, "LPV"));
    }



    /****************************************************************
     * App分析結果圖片評估、追蹤
     ****************************************************************/
    private String saveBitmap(Bitmap bitmap, String fileNamePrefix) {
        try {
            // Save to Downloads folder in your custom "skin" directory
            File skinDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "skin");
            if (!skinDir.exists()) {
                skinDir.mkdirs(); // Create the directory if it doesn't exist
            }

            // Add timestamp to the filename
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String fileName = fileNamePrefix + "_" + timeStamp;
            File imageFile = new File(skinDir, fileName + ".jpg");

            try (FileOutputStream out = new FileOutputStream(imageFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }

            return imageFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Builds four parallel lists in the map's iteration order, so index n in every list belongs to
     * the same result. It then overwrites analysis_results.json with one labeled JSON array per
     * line, rather than a single JSON document.
     */
    private void saveAnalysisResultsToJSON(Map<String, AnalysisResult> results) {
        Gson gson = new Gson();
        List<String> titles = new ArrayList<>();
        List<String> imagePaths = new ArrayList<>();
        List<String> evaluations = new ArrayList<>();
        List<Integer> scores = new ArrayList<>();

        // 時間戳
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        for (Map.Entry<String, AnalysisResult> entry : results.entrySet()) {
            String title = entry.getKey();
            AnalysisResult result = entry.getValue();
            titles.add(title);

            // 加入時間戳到圖片檔名後
            String shortFileName = result.filenamePrefix + "_" + timeStamp;
            String imagePath = saveBitmap(result.bitmap, shortFileName);
            // A failed image save adds null, which keeps the four lists the same length.
            imagePaths.add(imagePath);
            // The path is also stored back on the result object.
            result.imagePath = imagePath; // Save the absolute path

            scores.add(result.score);
            evaluations.add(result.suggestion);
        }

        // Create or overwrite the JSON file
        File skinDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "skin");
        if (!skinDir.exists()) {
            skinDir.mkdirs(); // Create the directory if it doesn't exist
        }

        File jsonFile = new File(skinDir, "analysis_results.json");

        try (FileWriter writer = new FileWriter(jsonFile, false)) {
            writer.write("Titles: " + gson.toJson(titles) + "\n");
            writer.write("ImagePaths: " + gson.toJson(imagePaths) + "\n");  // Absolute path
            writer.write("Suggestions: " + gson.toJson(evaluations) + "\n");
            writer.write("Scores: " + gson.toJson(scores));

            // Shown only after all four lines are written. An exception shows the failure toast
            // instead.
            Toast.makeText(this, getString(R.string.msg_analysis_saved), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.msg_analysis_save_failed), Toast.LENGTH_SHORT).show();
        }
    }





    @Override
    protected void onResume() {
        super.onResume();
        // 回到前景時重新註冊回调
        hotUAV2.setJpegListener(this::updatePreview);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared on stop. onResume puts it back, so updatePreview is registered only while the
        // activity is visible.
        hotUAV2.setJpegListener(null);  // 清除
    }


    @Override
    protected void onDestroy() {
        // stopUAV runs on a separate thread. The receivers, the Wi-Fi request and both scan
        // runnables are then removed, so no scan, connection or timeout callback arrives after
        // destroy.
        stopUAV();

        // 清理連線監聽
        if (networkCallback != null) {
            ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
        if (wifiStateReceiver != null) {
            try {
                unregisterReceiver(wifiStateReceiver);
            } catch (Exception ignored) {
            }
            wifiStateReceiver = null;
        }

        // 清理 receiver
        if (wifiScanReceiver != null) {
            try {
                unregisterReceiver(wifiScanReceiver);
            } catch (Exception ignored) {
            }
            wifiScanReceiver = null;
        }

        // 清理掃描 runnable
        if (wifiScanRunnable != null) {
            wifiScanHandler.removeCallbacks(wifiScanRunnable);
            wifiScanRunnable = null;
        }

        // 清理 timeout runnable
        if (timeoutRunnable != null) {
            wifiScanHandler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }

        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        finishAffinity();
        Process.killProcess(Process.myPid());
    }


    /**
     * Holds one analysis outcome: the processed bitmap, the score, the evaluation text and a file
     * name prefix. imagePath stays null until the results are saved.
     */
    public static class AnalysisResult {
        public Bitmap bitmap;
        public int score;
        public String suggestion;
        public String imagePath; //  儲存圖片的絕對路徑
        public String filenamePrefix; // 圖片的前綴名稱，存檔時再加上時間戳

        public AnalysisResult(Bitmap bitmap, int score, String suggestion, String filenamePrefix) {
            this.bitmap = bitmap;
            this.score = score;
            this.suggestion = suggestion;
            this.filenamePrefix = filenamePrefix; // ⭐️ 記下圖片名稱前綴
        }
    }
}

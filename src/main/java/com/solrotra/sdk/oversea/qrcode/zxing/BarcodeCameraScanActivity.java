/*
 * Hosts a camera preview whose frames go to a subclass's analyzer through a ScanResultHelper, and
 * closes with a result code the caller reads back. onCreate builds the helper, routes its callback
 * to onScanResult, lets initScanHelper adjust it, then starts the camera either at once or once
 * the permission is granted in onRequestPermissionsResult. The helper is the one piece of shared
 * state: restartScan turns analysis back on and onDestroy releases it. The three exit methods put
 * content or a message under ScanResultHelper.SCAN_RESULT with RESULT_OK or RESULT_ERROR, or
 * return RESULT_CANCELED with no data.
 */
package com.solrotra.sdk.oversea.qrcode.zxing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.Result;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.base.BaseActivity;
import com.solrotra.sdk.oversea.qrcode.R;
import com.solrotra.sdk.oversea.qrcode.scan.ScanResult;
import com.solrotra.sdk.oversea.qrcode.scan.ScanResultHelper;
import com.solrotra.sdk.oversea.qrcode.scan.analyze.ScanAnalyzer;

/**
 * Camera scan screen for barcodes decoded with ZXing. Subclasses give the analyzer and handle each
 * result; the screen closes with one of three results read back by ScanResultHelper.parseScanResult:
 * RESULT_OK with the scanned content, RESULT_ERROR with an error message, or RESULT_CANCELED.
 */
public abstract class BarcodeCameraScanActivity extends BaseActivity {

    /**
     * resultCode of finishWithError
     */
    public static final int RESULT_ERROR = 1;
    /**
     * onRequestPermissionsResult checks this code, so answers to other permission requests made by
     * this activity are ignored.
     */
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 0x51;

    private ScanResultHelper<Result> scanHelper;
    private PreviewView previewView;

    /**
     * 创建图像分析器
     */
    public abstract ScanAnalyzer<Result> createAnalyzer();

    /**
     * 识别到结果，在主线程执行；之后不再分析图像，直到 restartScan()
     */
    public abstract void onScanResult(ScanResult<Result> result);

    public int getLayoutId() {
        return R.layout.lorveren_sdk_activity_qrcode_scan;
    }

    @Override
    protected int getContainerId() {
        // 不使用Fragment
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        previewView = findViewById(R.id.rs_pv_qrcode_scan_preview);
        View closeView = findViewById(R.id.rs_ibtn_qrcode_scan_close);
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onScanCancel();
                }
            });
        }

        // The helper gets this activity in both of its first two arguments, plus the preview view
        // as found; if the layout has no view with that id, previewView is null here.
        ScanResultHelper<Result> helper = new ScanResultHelper<>(this, this, previewView);
        helper.setAnalyzer(createAnalyzer());
        helper.setOnScanResultCallback(new ScanResultHelper.OnScanResultCallback<Result>() {
            @Override
            public void onScanResult(ScanResult<Result> result) {
                // A result can still arrive after finish() has been called, for example by
                // finishWithResult from an earlier result, so results are dropped once the
                // activity is finishing.
                if (!isFinishing()) {
                    BarcodeCameraScanActivity.this.onScanResult(result);
                }
            }
        });
        // scanHelper is assigned before initScanHelper runs, so a subclass that calls
        // getScanHelper() from there gets this same helper.
        scanHelper = helper;
        initScanHelper(helper);

        // 相机权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // If the permission is missing, startCamera waits for onRequestPermissionsResult;
            // until then the helper exists but the camera is off.
            scanHelper.startCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_PERMISSION);
        }
    }

    /**
     * Called once in onCreate, before the camera starts; subclasses adjust the helper here.
     */
    public void initScanHelper(ScanResultHelper<Result> helper) {
    }

    public ScanResultHelper<Result> getScanHelper() {
        return scanHelper;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_CAMERA_PERMISSION) {
            return;
        }
        // An empty grantResults array means the request was interrupted; it counts as a denial and
        // closes the screen with RESULT_ERROR.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            scanHelper.startCamera();
        } else {
            LogUtils.w("BarcodeCameraScanActivity: camera permission denied");
            finishWithError(getString(R.string.lorveren_sdk_qrcode_camera_permission_denied));
        }
    }

    /**
     * 继续扫描
     */
    public void restartScan() {
        // scanHelper is null only if onCreate has not yet reached the point where it is assigned.
        if (scanHelper != null) {
            scanHelper.setAnalyzeImage(true);
        }
    }

    /**
     * 扫描成功，返回结果
     */
    public void finishWithResult(String result) {
        Intent intent = new Intent();
        intent.putExtra(ScanResultHelper.SCAN_RESULT, result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 扫描失败，返回错误信息
     */
    public void finishWithError(String errorMsg) {
        Intent intent = new Intent();
        // The error message uses the same SCAN_RESULT key as success content, so only the result
        // code tells the two apart.
        intent.putExtra(ScanResultHelper.SCAN_RESULT, errorMsg);
        setResult(RESULT_ERROR, intent);
        finish();
    }

    /**
     * 取消扫描
     */
    public void onScanCancel() {
        // No Intent is attached, so the caller gets RESULT_CANCELED with null data.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Back goes through onScanCancel, so it reports RESULT_CANCELED instead of using the default
     * back handling.
     */
    @Override
    public void onBackPressed() {
        onScanCancel();
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before onCreate assigned the helper;
        // release runs before super.onDestroy.
        if (scanHelper != null) {
            scanHelper.release();
        }
        super.onDestroy();
    }
}

/*
 * Scanning screen that runs a decode loop between the main thread and DecodeThread. onResume opens
 * the camera and starts preview if the surface exists, and surfaceCreated covers the opposite
 * order. Each requested frame goes to DecodeThread as message 1001 with the preview size. Messages
 * 1002 and 1003 arriving on this handler ask for the next frame or deliver a Result. onPause
 * releases the camera, and onDestroy sends DecodeThread message 1007.
 */
package com.torrevan.logic.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.zxing.Result;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.google.zxing.decode.DecodeThread;

import java.util.List;

/**
 * 扫码页：摄像头预览帧交给 DecodeThread 解码，解出的 uuid 打开 QrCodeConfirmActivity
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private int previewWidth;
    private int previewHeight;
    private DecodeThread decodeThread;

    /**
     * Bound to the main looper, so decode outcomes touch the camera and start activities on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 解码失败，继续取下一帧
                case 1002:
                    requestPreviewFrame();
                    break;
                // 解码成功
                case 1003:
                    handleDecode((Result) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(GetResUtils.getLayoutId(this, "edf_activity_capture"));
        findViewById(GetResUtils.getId(this, "capture_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SurfaceView surfaceView = findViewById(GetResUtils.getId(this, "capture_preview"));
        surfaceView.getHolder().addCallback(this);
        decodeThread = new DecodeThread(this);
        decodeThread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() returns null when there is no back-facing camera. The null then fails
            // on getParameters and lands in the catch, which shows a toast and finishes.
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // Read after setParameters and stored so onPreviewFrame can pass the frame dimensions
            // to DecodeThread.
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            // 帧在 DecodeHandler 中旋转 90 度，预览同样按竖屏显示
            camera.setDisplayOrientation(90);
            // Preview starts here only if the surface already exists; otherwise surfaceCreated
            // starts it, so either callback order works.
            if (surfaceHolder != null) {
                startPreview();
            }
        } catch (Exception e) {
            LogUtils.e(e);
            ToastUtils.show(this, GetResUtils.getString(this, "edf_capture_camera_error"));
            finish();
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // Clearing the one-shot callback first leaves no pending frame callback for a released
            // camera.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops queued 1002 and 1003 messages, so a late result cannot request frames or open the
        // confirm page after destroy.
        handler.removeCallbacksAndMessages(null);
        Message.obtain(decodeThread.getHandler(), 1007).sendToTarget();
        super.onDestroy();
    }

    public Handler getHandler() {
        return handler;
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            requestPreviewFrame();
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    private void requestPreviewFrame() {
        if (camera != null) {
            // A one-shot callback delivers one frame, so at most one frame is being decoded at a
            // time; the next is requested only after a 1002.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The raw preview bytes, NV21 in the default preview format, travel as obj, with width in
        // arg1 and height in arg2.
        Message.obtain(decodeThread.getHandler(), 1001, previewWidth, previewHeight, data).sendToTarget();
    }

    private void handleDecode(Result result) {
        String uuid = result.getText();
        LogUtils.d("扫码结果：" + uuid);
        Intent intent = new Intent(this, QrCodeConfirmActivity.class);
        intent.putExtra("uuid", uuid);
        startActivity(intent);
        // Finishing after starting the confirm page removes the scanner from the back stack.
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With the holder cleared, onResume will not start preview on a destroyed surface.
        surfaceHolder = null;
    }
}

/*
 * Runs a dedicated looper thread whose DecodeHandler receives decode work; getHandler blocks until
 * run has created that handler, so the thread must be started first.
 */
package com.torrevan.logic.google.zxing.decode;

import android.os.Handler;
import android.os.Looper;

import com.torrevan.logic.google.zxing.activity.CaptureActivity;

import java.util.concurrent.CountDownLatch;

/**
 * 解码线程，DecodeHandler 在此线程的 Looper 上处理预览帧
 */
public final class DecodeThread extends Thread {

    private final CaptureActivity activity;
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    public DecodeThread(CaptureActivity activity) {
        this.activity = activity;
    }

    public Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException ignored) {
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(activity);
        // Counted down only after the handler is assigned, so a getHandler call that waits out the
        // latch sees it set.
        handlerInitLatch.countDown();
        Looper.loop();
    }
}

/*
 * Decodes camera preview frames into barcode results on the thread whose Looper runs this handler.
 * A 1001 message carries a frame with its width and height. The frame is rotated a quarter turn
 * into a reusable buffer and passed to a MultiFormatReader limited to QR and three 1D formats. The
 * outcome goes back to the CaptureActivity handler as 1003 with the Result, or as 1002 without
 * one. A 1007 message stops this thread's Looper, which ends decoding.
 */
package com.torrevan.logic.google.zxing.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torrevan.logic.google.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

/**
 * 解码处理
 */

final class DecodeHandler extends Handler {

    /**
     * Kept for logging; not used.
     */
    private static final String TAG = DecodeHandler.class
            .getSimpleName();

    private final CaptureActivity activity;
    private final Map<DecodeHintType, Object> hints;
    private byte[] yuvData;
    private final MultiFormatReader reader;

    /**
     * Hints are built once and passed on every decode: UTF-8 for text, TRY_HARDER to favour
     * accuracy over speed, and POSSIBLE_FORMATS limited to QR_CODE, CODE_39, CODE_93 and CODE_128.
     */
    DecodeHandler(CaptureActivity activity) {
        this.reader = new MultiFormatReader();
        this.activity = activity;
        this.hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        Collection<BarcodeFormat> decodeFormats = new ArrayList<>();
        decodeFormats.add(BarcodeFormat.QR_CODE);
        decodeFormats.add(BarcodeFormat.CODE_39);
        decodeFormats.add(BarcodeFormat.CODE_93);
        decodeFormats.add(BarcodeFormat.CODE_128);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // decode request
            case 1001:
                decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
                break;
            // quit request
            case 1007:
                // Looper.myLooper returns the looper of the thread handling this message, so
                // quitting stops that worker thread's message loop.
                Looper looper = Looper.myLooper();
                if (looper != null) {
                    looper.quit();
                }
                break;
            default:
                break;
        }
    }

    private void decodeFrame(byte[] data, int dataWidth, int dataHeight) {
        // The buffer is allocated on first use and replaced only when a frame is larger, so it can
        // hold more bytes than the current frame needs.
        if (yuvData == null) {
            yuvData = new byte[dataWidth * dataHeight];
        } else if (yuvData.length < dataWidth * dataHeight) {
            yuvData = new byte[dataWidth * dataHeight];
        }
        // Zeroing clears bytes left from an earlier, larger frame and any positions that a short
        // data array never writes.
        Arrays.fill(yuvData, (byte) 0);
        // rotate the frame by 90 degrees
        for (int y = 0; y < dataHeight; y++) {
            for (int x = 0; x < dataWidth; x++) {
                // Only the first width*height bytes, the luminance plane, are copied; a pixel at
                // (x, y) lands at row x, column dataHeight - y - 1 of a buffer dataHeight wide, so
                // with width 4 and height 3, (0,0) goes to index 2 and (3,2) to index 9.
                int index = y * dataWidth + x;
                // Stops the row once data runs out, and every later row then stops at once too.
                if (index >= data.length) {
                    break;
                }
                yuvData
                        [x * dataHeight + dataHeight - y - 1] =
                        data[index];
            }
        }

        Result rawResult = null;
        try {
            // Width and height are swapped to match the rotated buffer, and the crop covers the
            // whole frame.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuvData, dataHeight,
                    dataWidth, 0, 0, dataHeight, dataWidth, false);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            rawResult = reader.decode(binaryBitmap, hints);
        } catch (ReaderException ignored) {
        } finally {
            // reset runs whether decoding succeeded or threw, so no reader state carries into the
            // next frame.
            reader.reset();
        }

        // Exactly one reply is sent for each frame, addressed to the activity's handler.
        if (rawResult != null) {
            // decode succeeded
            Message message = Message.obtain(activity.getHandler(),
                    1003, rawResult);
            message.sendToTarget();
        } else {
            // decode failed
            Message message = Message.obtain(activity.getHandler(),
                    1002);
            message.sendToTarget();
        }
    }

}

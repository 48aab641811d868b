// Stand-in for zxing's com.google.zxing.client.android.CaptureActivity (the camera scanner): the
// camera's frame is the image file scan.png in the app's files dir. Its QR code is decoded with
// zxing core and returned as the SCAN_RESULT extra with RESULT_OK; with no file or no code the
// result is RESULT_CANCELED.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        try {
            InputStream in = new FileInputStream(new File(getFilesDir(), "scan.png"));
            Bitmap frame = BitmapFactory.decodeStream(in);
            in.close();
            if (frame != null) {
                int[] pixels = new int[frame.getWidth() * frame.getHeight()];
                frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
                RGBLuminanceSource source = new RGBLuminanceSource(frame.getWidth(), frame.getHeight(), pixels);
                String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
                setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
            }
        } catch (IOException | ReaderException e) {
            // No frame, or no readable QR code in it.
        }
        finish();
    }
}

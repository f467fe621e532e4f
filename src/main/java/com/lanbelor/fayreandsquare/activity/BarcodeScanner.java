/*
 * Shows a ZXing camera preview as the whole screen and returns the first decoded barcode to the
 * activity that started this one for a result. The view is built once in onCreate, while onResume
 * and onPause start and stop the camera around each visit.
 */
package com.lanbelor.fayreandsquare.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Full-screen camera scanner. The camera runs while the activity is in front; the first barcode
 * read is returned with RESULT_OK: "bar_value" holds its text and "bar_view_id" the view id given
 * in the starting intent (-1 when none), which tells the caller which field to fill.
 */
public class BarcodeScanner extends Activity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scannerView = new ZXingScannerView(this);
        setContentView(scannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is registered again on each resume, before the camera starts, so every read
        // reaches handleResult.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        Intent data = new Intent();
        data.putExtra("bar_view_id", getIntent().getIntExtra("bar_view_id", -1));
        data.putExtra("bar_value", result.getText());
        setResult(RESULT_OK, data);
        // Closing here ends the scan, so each launch returns only one value.
        finish();
    }
}

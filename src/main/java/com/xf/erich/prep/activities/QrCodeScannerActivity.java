/*
 * Scans a QR code with the camera and, when the payload is meant for this app, connects the
 * signed-in user with the user it carries. Camera permission is checked on each resume; the
 * scanner starts either right away or after the permission result comes back, and it stops on
 * pause. A scanned text is decoded into a QrCodeData object and checked against the saved
 * profile's role. If the roles differ, the Apprentice task runs, and on success it reports
 * RESULT_OK before closing. If the text cannot be decoded, a dialog shows the raw text and offers
 * to copy it; either button closes the screen.
 */
package com.xf.erich.prep.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.xf.erich.prep.Constant;
import com.xf.erich.prep.R;
import com.xf.erich.prep.baseActivities.GoBackActivityBase;
import com.xf.erich.prep.entities.QrCodeData;
import com.xf.erich.prep.entities.webModels.UserWebModel;
import com.xf.erich.prep.utilities.ApprenticeAsyncTask;
import com.xf.erich.prep.utilities.GsonHelper;
import com.xf.erich.prep.utilities.SharedPreferencesUtil;
import com.xf.erich.prep.utilities.StringUtil;
import com.xf.erich.prep.widgets.ViewFinderView;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QrCodeScannerActivity extends GoBackActivityBase implements ZXingScannerView.ResultHandler {

    /**
     * Request code that onRequestPermissionsResult matches to recognise the camera permission
     * request.
     */
    private static final int MY_REQUEST_CAMERA = 10;

    private ZXingScannerView scannerView;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_qr_code_scanner);

        setToolbarUp();

        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        // The anonymous subclass overrides createViewFinderView so the scanner draws the app's own
        // ViewFinderView over the preview.
        scannerView = new ZXingScannerView(this) {
            @Override
            protected IViewFinder createViewFinderView(Context context) {
                return new ViewFinderView(context);
            }
        };
        contentFrame.addView(scannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume because onPause stops the camera; when permission is missing,
        // the request callback either starts the camera or closes the screen.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        }
        else {
            ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.CAMERA}, MY_REQUEST_CAMERA);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera whenever the activity leaves the foreground; onResume starts it
        // again.
        scannerView.stopCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_REQUEST_CAMERA: {
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial and closes the screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                } else {
                    onFinish();
                }
            }
        }
    }

    private void startCamera() {
        // The handler is set before starting so that handleResult receives each decoded code.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    public void handleResult(com.google.zxing.Result result) {
        String data = result.getText();
        Log.d(Constant.LOG_TAG, String.format("Scanned QR Code: %s", data));

        try {
            // The payload is Base64-encoded JSON in the "d" query parameter
            String d = new UrlQuerySanitizer(data).getValue("d");
            if (StringUtil.isNullOrEmpty(d)) {
                // A missing or empty "d" parameter is forced into the catch block, so QR codes not
                // made by the app show their raw text instead.
                throw new Exception();
            }

            // Invalid Base64 or JSON also throws here and lands in the same catch block.
            byte[] strBytes = Base64.decode(d, Base64.DEFAULT);
            String json = new String(strBytes, "UTF-8");
            QrCodeData qrData = GsonHelper.getGson().fromJson(json, QrCodeData.class);

            if (validate(qrData)) {
                new Apprentice(qrData.getUser()).execute();
            }
            else {
                // A same-role scan has already shown a toast in validate, so the screen just
                // closes without starting the task.
                onFinish();
            }
        }
        catch (Exception e) {
            // Any failure while decoding ends here, and both dialog buttons finish the activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogStyle);
            builder.setTitle(getString(R.string.qr_code_content));
            builder.setMessage(data);
            builder.setPositiveButton(getString(R.string.copy), (dialog, which) -> {
                dialog.dismiss();

                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("qrCode", data);
                clipboard.setPrimaryClip(clip);

                onFinish();
            });
            builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                dialog.dismiss();
                onFinish();
            });
            AlertDialog noticeDialog = builder.create();
            noticeDialog.show();
        }
    }

    /**
     * Returns false and shows a toast when the scanned role equals the first role in the saved
     * profile, and true otherwise.
     */
    private boolean validate(QrCodeData data) {
        if (SharedPreferencesUtil.loadUserProfile().getRoles().get(0) == data.getRole()) {
            Toast.makeText(this, String.format(getString(R.string.cannot_connect_same_role_format), data.getRole().toString()), Toast.LENGTH_SHORT).show();
        }
        else {
            return true;
        }
        return false;
    }

    /**
     * Runs ApprenticeAsyncTask for the scanned user with this activity as context; only success
     * sets RESULT_OK, so on failure the caller gets the default result.
     */
    class Apprentice extends ApprenticeAsyncTask {

        Apprentice(UserWebModel user) {
            super(user, QrCodeScannerActivity.this);
        }

        @Override
        protected void onSuccess() {
            setResult(RESULT_OK);
            onFinish();
        }

        @Override
        protected void onFailed() {
            onFinish();
        }
    }
}

package com.xf.erich.prep.baseActivities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.SimpleShowcaseEventListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.xf.erich.prep.R;
import com.xf.erich.prep.entities.QrCodeData;
import com.xf.erich.prep.entities.ShowcaseData;
import com.xf.erich.prep.entities.webModels.UserProfileWebModel;

/**
 * Base of every screen: the slide transitions between screens, the QR code dialog and the
 * first-run showcases.
 */
public abstract class PrepActivityBase extends AppCompatActivity {
    private static final int QR_CODE_SIZE = 500;

    /**
     * Transition for a screen opening: the new one slides in from the right.
     */
    public void slideIn() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Transition for a screen closing: the old one slides out to the right.
     */
    public void slideOut() {
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Shows a dialog with the QR code of the profile's QrCodeData URL, titled with the user's full
     * name. The profile needs a role, which QrCodeData reads.
     */
    protected void showQrCode(UserProfileWebModel profile) {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(new QrCodeData(profile).toUrl(),
                    BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);

        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(bitmap);
        new AlertDialog.Builder(this, R.style.DialogStyle)
                .setTitle(profile.getUser().getFullName())
                .setView(imageView)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Showcases each target with its text, one after another: the next appears when the previous
     * is dismissed. The whole sequence is shown once per id; on later calls the first is already
     * shot, so none appears.
     */
    protected void setupShowcases(int id, ShowcaseData[] showcases) {
        showShowcase(id, showcases, 0);
    }

    private void showShowcase(int id, ShowcaseData[] showcases, int index) {
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this)
                .setTarget(showcases[index].getTarget())
                .setContentText(showcases[index].getContent())
                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                        if (index + 1 < showcases.length) {
                            showShowcase(id, showcases, index + 1);
                        }
                    }
                });
        if (index == 0) {
            builder.singleShot(id);
        }
        builder.build();
    }
}

/*
 * Tests how teachers and students connect: by name through a drawer dialog, by scanning a QR code,
 * and by showing one's own code. The scanner is driven by feeding the ZXingScannerView NV21
 * preview frames that carry a QR code drawn with ZXing's writer. The view's camera is reached by
 * reflection. The code shown in a dialog is read back from its bitmap with ZXing's reader. Client
 * calls and the app both act as the user who signed up last.
 */
package com.xf.erich.prep;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.xf.erich.prep.activities.MainActivity;
import com.xf.erich.prep.activities.QrCodeScannerActivity;
import com.xf.erich.prep.activities.UserActivity;
import com.xf.erich.prep.entities.QrCodeData;
import com.xf.erich.prep.entities.webModels.NewTestPaperRequestWebModel;
import com.xf.erich.prep.entities.webModels.PrepRole;
import com.xf.erich.prep.entities.webModels.UserProfileWebModel;
import com.xf.erich.prep.serviceClients.RestApiClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12-14: connecting teachers and students by name and by QR code. */
public class ConnectTest extends UserJobsTestBase {

    @Test
    public void addOppositeByNameConnectsAndRefusesBadNames() throws Exception {
        String student = newUserName("stu");
        String teacher2 = newUserName("tea");
        signUp(student, PrepRole.STUDENT);
        signUp(teacher2, PrepRole.TEACHER);
        String teacher = newUserName("tea");
        // The teacher signs up last, so main runs as the teacher and offers to add a student.
        signUp(teacher, PrepRole.TEACHER);
        MainActivity main = launch(MainActivity.class);

        AlertDialog dialog = openAddDialog(main);
        assertEquals("Add Student", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        EditText name = dialog.findViewById(R.id.et_user_name);
        // An empty name gives a field error and keeps the dialog open.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Cannot be empty", name.getError().toString());
        assertTrue(dialog.isShowing());

        // An unknown name, made by prefixing a real one, and a user with the same role are refused
        // with the same toast.
        for (String refused : new String[]{"nobody" + student, teacher2}) {
            // Cleared so that waitForToast cannot return the toast from the previous round.
            ShadowToast.reset();
            dialog = openAddDialog(main);
            ((EditText) dialog.findViewById(R.id.et_user_name)).setText(refused);
            click(dialog, AlertDialog.BUTTON_POSITIVE);
            assertEquals("Failed to connect", waitForToast());
        }

        dialog = openAddDialog(main);
        ((EditText) dialog.findViewById(R.id.et_user_name)).setText(student);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Connected to " + student, messageOf(waitForAlert()));
        // The server lists the connection by user name, and the student is the only apprentice.
        assertEquals(Arrays.asList(student), userNames(RestApiClient.getInstance().getApprentice().getUsers()));
    }

    @Test
    public void myQrCodeFromDrawerAndProfileEncodesMyProfile() throws Exception {
        UserProfileWebModel me = signUp(newUserName("stu"), PrepRole.STUDENT);
        // This is the text the app's QR dialog must encode, computed from the signed-in profile.
        String url = new QrCodeData(me).toUrl();
        MainActivity main = launch(MainActivity.class);
        main.onNavigationItemSelected(drawerItem(main, R.id.item_my_qr_code));
        assertEquals(url, decodeQrDialog());

        // Cleared so decodeQrDialog reads the dialog opened from the profile screen and not the
        // one from the drawer.
        ShadowDialog.reset();
        main.onNavigationItemSelected(drawerItem(main, R.id.item_me));
        UserActivity user = launch(nextStarted());
        assertTrue(shadowOf(user).clickMenuItem(R.id.action_qr_code));
        assertEquals(url, decodeQrDialog());
    }

    @Test
    public void scanningAStudentsCodeConnectsAndRefreshesTheList() throws Exception {
        String studentName = newUserName("stu");
        UserProfileWebModel student = signUp(studentName, PrepRole.STUDENT);
        // the student's code, with a name that makes its Base64 hold '+', '/' and '=' (all escaped)
        student.getUser().setName("Zoë ~~~???");
        // Each appended character changes the encoded length, so padding eventually appears at the
        // end.
        while (!new QrCodeData(student).toUrl().endsWith("%3D")) {
            student.getUser().setName(student.getUser().getName() + "~");
        }
        String code = new QrCodeData(student).toUrl();
        // The URL must also hold escaped '/' and '+', so the scan exercises unescaping all three.
        assertTrue(code.contains("%2F") && code.contains("%2B"));
        signUp(newUserName("tea"), PrepRole.TEACHER);
        // One paper exists before main loads, giving an item count of 2; the paper made during the
        // scan appears only if main reloads after the scan result.
        createPaper("Made before");
        MainActivity main = launch(MainActivity.class);
        RecyclerView papers = main.findViewById(R.id.rv_test_papers);
        waitFor(() -> papers.getAdapter().getItemCount() == 2);
        createPaper("Made while scanning");

        QrCodeScannerActivity scanner = openScanner(main);
        scan(scanner, code);
        Dialog done = waitForAlert();
        assertEquals("Connected to " + student.getUser().getName(), messageOf(done));
        // Confirming the success dialog finishes the scanner with RESULT_OK.
        click(done, AlertDialog.BUTTON_POSITIVE);
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals(Arrays.asList(studentName), userNames(RestApiClient.getInstance().getApprentice().getUsers()));

        // Hands the scanner's result to main, which reloads its list to 3 items.
        shadowOf(main).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        waitFor(() -> papers.getAdapter().getItemCount() == 3);
        assertTrue(texts(papers).contains("Made while scanning"));
    }

    @Test
    public void scannerRefusesSameRoleAndShowsOtherTextRaw() throws Exception {
        // Signed up first, so this teacher's code is the one scanned by the second teacher.
        UserProfileWebModel other = signUp(newUserName("tea"), PrepRole.TEACHER);
        signUp(newUserName("tea"), PrepRole.TEACHER);
        MainActivity main = launch(MainActivity.class);

        QrCodeScannerActivity scanner = openScanner(main);
        scan(scanner, new QrCodeData(other).toUrl());
        assertEquals("You cannot connect to another Teacher", waitForToast());
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        assertTrue(RestApiClient.getInstance().getApprentice().getUsers().isEmpty());

        // Plain text, and a text that has the app's prefix but is not data the app accepts, are
        // both shown raw; confirming copies the text to the clipboard and finishes the scanner.
        for (String text : new String[]{"just some words", QrCodeData.QR_CODE_URL_PREFIX + "bm90IGpzb24="}) {
            scanner = openScanner(main);
            scan(scanner, text);
            Dialog raw = waitForAlert();
            assertEquals(text, messageOf(raw));
            click(raw, AlertDialog.BUTTON_POSITIVE);
            ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertTrue(scanner.isFinishing());
        }
    }

    private static AlertDialog openAddDialog(MainActivity main) {
        // Cleared so getLatestDialog returns the dialog this call opens.
        ShadowDialog.reset();
        main.onNavigationItemSelected(drawerItem(main, R.id.item_add_opposite));
        // Runs the posted work that shows the dialog.
        shadowOf(getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Opens the scanner from the drawer as the app does, with the camera allowed. */
    private static QrCodeScannerActivity openScanner(MainActivity main) throws Exception {
        // With the permission granted, the scanner opens the camera instead of asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        main.onNavigationItemSelected(drawerItem(main, R.id.item_scan));
        // The scanner must be started for a result with request code 400.
        assertEquals(400, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        QrCodeScannerActivity scanner = launch(nextStarted());
        ZXingScannerView view = (ZXingScannerView) ((ViewGroup) scanner.findViewById(R.id.content_frame)).getChildAt(0);
        // The camera field is set some time after launch, so the helper waits until it is there.
        waitFor(() -> camera(view) != null);
        return scanner;
    }

    /**
     * The camera delivers preview frames (NV21, turned as a portrait device sees them) showing a QR
     * code of the text, until the view reads one: each frame draws the code at another error
     * correction level, as the reader misses some sharp synthetic codes.
     */
    private static void scan(QrCodeScannerActivity scanner, String text) throws Exception {
        ShadowToast.reset();
        ShadowDialog.reset();
        ZXingScannerView view = (ZXingScannerView) ((ViewGroup) scanner.findViewById(R.id.content_frame)).getChildAt(0);
        Camera camera = camera(view);
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // Height and width are passed swapped, as the portrait view sees the landscape preview.
        Rect r = view.getFramingRectInPreview(h, w);
        // Two thirds of the shorter side leaves margin around the code inside the rect; for a 600
        // by 400 rect, side is 266.
        int side = Math.min(r.width(), r.height()) * 2 / 3;
        // Levels are tried in enum order, and the loop stops at the first frame the view reads.
        for (ErrorCorrectionLevel level : ErrorCorrectionLevel.values()) {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                    Collections.singletonMap(EncodeHintType.ERROR_CORRECTION, level));
            // NV21 holds w*h luma bytes followed by w*h/2 chroma bytes; all are set to 255, and
            // the code's dark modules are written into the luma plane only.
            byte[] frame = new byte[w * h * 3 / 2];
            Arrays.fill(frame, (byte) 255);
            for (int row = 0; row < side; row++) {
                for (int col = 0; col < side; col++) {
                    if (matrix.get(col, row)) {
                        // the view turns the frame a quarter: its (x, y) is the frame's (y, h - 1 - x)
                        frame[(r.top + row) + (h - 1 - (r.left + col)) * w] = 0;
                    }
                }
            }
            // Calls the preview callback directly, as the camera would.
            view.onPreviewFrame(frame, camera);
            shadowOf(getMainLooper()).idle();
            // A dialog (connected or raw text) or a toast (refused) means that the view read the
            // code.
            if (ShadowDialog.getLatestDialog() != null || ShadowToast.getTextOfLatestToast() != null) {
                return;
            }
        }
        throw new AssertionError("the scanner read none of the frames");
    }

    private static Camera camera(BarcodeScannerView view) {
        try {
            // mCamera is a private field of the library's view, so reflection is needed; it reads
            // null until a camera is set.
            java.lang.reflect.Field field = BarcodeScannerView.class.getDeclaredField("mCamera");
            field.setAccessible(true);
            return (Camera) field.get(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decodeQrDialog() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's custom view sits in the R.id.custom frame, and the QR image is its first
        // child.
        ImageView image = (ImageView) ((FrameLayout) dialog.findViewById(R.id.custom)).getChildAt(0);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // PURE_BARCODE tells the reader the image holds only the code, so the reader skips
        // locating it.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
    }

    /**
     * Makes a one-question paper with key A, as whoever signed in last.
     */
    private static void createPaper(String name) throws Exception {
        NewTestPaperRequestWebModel paper = new NewTestPaperRequestWebModel();
        paper.setName(name);
        paper.setQuestionTotal(1);
        paper.setCorrectOptions(Arrays.asList("A"));
        RestApiClient.getInstance().createTestPaper(paper);
    }
}

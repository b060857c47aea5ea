/*
 * Exercises the account tab of MainV2 and the screens it opens, against the mock server from
 * AppTestBase. It covers the name, avatar and version shown on the tab, the profile list in
 * ProfilV2 with its caching and sign-out on 401, the password sheet's checks and server replies,
 * the profile photo from gallery or camera, share and rate links, and logging out. Most tests
 * start from openAkun, which grants permissions, stores a signed-in session and selects the tab.
 * Replies arrive on OkHttp threads, so tests poll the main looper with waitFor or waitForDialog
 * before checking the UI, and read what was sent with takeRequest and form.
 */
package id.go.syretix.abditebo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;

import id.go.syretix.abditebo.activity.Login2022;
import id.go.syretix.abditebo.activity.v2.MainV2;
import id.go.syretix.abditebo.activity.v2.ProfilV2;

import java.io.File;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode gives bitmaps real pixels and sizes, so the JPEG files written by
 * writePhoto decode to their true dimensions when the saved photo is measured.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AkunTest extends AppTestBase {

    /**
     * Two groups, the first with two fields and the second with one, so the list shows 2 headers +
     * 3 fields = 5 rows, the count the profile test waits for; row 0 is the first header and row 1
     * the first field.
     */
    private static final String GROUPS = "[{\"title\":\"Data Pribadi\",\"update\":false,\"data\":["
            + "{\"title\":\"Nama Lengkap\",\"value\":\"Andi Pratama\",\"var\":\"nama_lengkap\",\"editable\":false},"
            + "{\"title\":\"NIP\",\"value\":\"198703122010011002\",\"var\":\"nip\",\"editable\":false}]},"
            + "{\"title\":\"Kepegawaian\",\"update\":true,\"data\":[{\"title\":\"Jabatan\",\"value\":\"Analis\",\"var\":\"jabatan\",\"editable\":false}]}]";

    /**
     * Permissions and the stored session are put in place before the activity is built; idling the
     * main looper after selecting the tab lets the tab switch run before the caller looks up views
     * such as tvNama.
     */
    private MainV2 openAkun() {
        grantAll();
        signIn();
        MainV2 main = Robolectric.buildActivity(MainV2.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.btnAccount);
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void theTabShowsNamePhotoAndVersion() {
        // The name is expected from the nama_lengkap field of PEGAWAI, and with the photo saved as
        // the text "null" by signIn the avatar is expected to be the bundled avatar drawable.
        MainV2 main = openAkun();
        assertEquals("Andi Pratama", ((TextView) main.findViewById(R.id.tvNama)).getText().toString());
        assertEquals("2.0_20220511", ((TextView) main.findViewById(R.id.tvVersion)).getText().toString());
        assertEquals(R.drawable.avatar,
                shadowOf(((android.widget.ImageView) main.findViewById(R.id.imgAvatar)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void profilSayaListsGroupsAsHeadersAndFieldsFromServerThenCache() throws Exception {
        MainV2 main = openAkun();
        main.findViewById(R.id.btnProfilSaya).performClick();
        // Robolectric only records the started activity, so the test builds ProfilV2 itself from
        // the captured intent.
        Intent intent = nextStarted();
        assertEquals(ProfilV2.class.getName(), intent.getComponent().getClassName());

        // The reply must be queued before the activity is built, because the request goes out
        // during setup and takeRequest waits for it.
        server.enqueue(json("{\"status\":true,\"data\":" + GROUPS + "}"));
        ProfilV2 profil = Robolectric.buildActivity(ProfilV2.class, intent).setup().get();
        RecordedRequest request = takeRequest();
        assertEquals("/api/pegawai/profil", request.getPath());
        // The form field data holds a JSON object whose version is expected to be "20".
        assertEquals("20", new JSONObject(form(request).get("data")).getString("version"));
        RecyclerView rows = profil.findViewById(R.id.rvProfil);
        // The adapter is filled from a network callback, so the test polls until all 5 rows are
        // present.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 5);
        // Without a measure and layout pass the RecyclerView creates no view holders and
        // findViewHolderForAdapterPosition returns null; 4000 pixels is tall enough for all 5
        // rows.
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 4000);
        // Group titles are shown in upper case: the title Data Pribadi appears as DATA PRIBADI.
        assertEquals("DATA PRIBADI", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Andi Pratama", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txtIsi)).getText().toString());
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("2", ShadowToast.getTextOfLatestToast());

        // Cached now: a new screen asks nothing; a pull asks again, and 401 signs out.
        ProfilV2 cached = Robolectric.buildActivity(ProfilV2.class, intent).setup().get();
        // The second screen shows the 5 rows without a new request, which the unchanged count of 1
        // confirms.
        assertEquals(5, ((RecyclerView) cached.findViewById(R.id.rvProfil)).getAdapter().getItemCount());
        assertEquals(1, server.getRequestCount());
        // The pull sends a fresh request; the 401 reply is expected to finish the screen, clear
        // the stored pegawai data and open Login2022.
        server.enqueue(status(401));
        pull(cached.findViewById(R.id.swipeToUpdate));
        waitFor(cached::isFinishing);
        assertNull(tokenManager.getPegawai());
        assertEquals(Login2022.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void profilSayaRowsKeepTheirTextWhenScrolledBackTo() {
        signIn();
        // Builds 4 groups of 5 fields, 4 × (1 header + 5 fields) = 24 rows, with values such as
        // "Nilai 00" for group 0, field 0.
        StringBuilder groups = new StringBuilder("[");
        for (int g = 0; g < 4; g++) {
            groups.append(g == 0 ? "" : ",").append("{\"title\":\"Grup ").append(g).append("\",\"update\":false,\"data\":[");
            for (int f = 0; f < 5; f++) {
                groups.append(f == 0 ? "" : ",").append("{\"title\":\"Isian\",\"value\":\"Nilai ").append(g).append(f)
                        .append("\",\"var\":\"v\",\"editable\":false}");
            }
            groups.append("]}");
        }
        // No server reply is queued, so the rows come from the data saved here.
        tokenManager.savePegawai(groups.append("]").toString());
        RecyclerView rows = Robolectric.buildActivity(ProfilV2.class).setup().get().findViewById(R.id.rvProfil);
        // Exact specs fix the list at 720 by 300, unlike the 0,0 measure in the earlier test, so
        // only a few of the 24 rows are laid out at a time.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 300);
        // Scrolling far past the end and back clamps at both ends, leaving the list at the top
        // with rows 0 and 1 bound again on recycled holders.
        rows.scrollBy(0, 100000);
        rows.scrollBy(0, -100000);
        TextView heading = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtTitle);
        TextView value = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txtIsi);
        // isShown checks the whole parent chain, so a holder left hidden after rebinding fails
        // here even if its text is right.
        assertTrue(heading.isShown() && value.isShown());
        assertEquals("GRUP 0", heading.getText().toString());
        assertEquals("Nilai 00", value.getText().toString());
    }

    /**
     * Fills the old, new and repeated new password in that order, then presses save; the outcome
     * is read from field errors, the request or the dialog.
     */
    private static void fillPassword(Dialog sheet, String lama, String baru, String ulang) {
        ((TextInputLayout) sheet.findViewById(R.id.etPassLama)).getEditText().setText(lama);
        ((TextInputLayout) sheet.findViewById(R.id.etPassBaru)).getEditText().setText(baru);
        ((TextInputLayout) sheet.findViewById(R.id.etUlangiPassBaru)).getEditText().setText(ulang);
        sheet.findViewById(R.id.btnSimpan).performClick();
    }

    /**
     * Null when the field shows no error, so a passing field can be checked with assertNull.
     */
    private static String error(Dialog sheet, int id) {
        CharSequence error = ((TextInputLayout) sheet.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void passwordSheetChecksEveryFieldAndSendsOnlyWhenAllPass() throws Exception {
        MainV2 main = openAkun();
        main.findViewById(R.id.btnPassword).performClick();
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // With all three empty, each field gets its own required message and nothing is sent.
        fillPassword(sheet, "", "", "");
        assertEquals("Password Lama harus diisi", error(sheet, R.id.etPassLama));
        assertEquals("Password Baru harus diisi", error(sheet, R.id.etPassBaru));
        assertEquals("Ulang Password Baru harus diisi", error(sheet, R.id.etUlangiPassBaru));
        // The new values differ (baru12 vs baru13), so only the repeat field shows an error and
        // the request count stays at 0.
        fillPassword(sheet, "lama1", "baru12", "baru13");
        assertNull(error(sheet, R.id.etPassLama));
        assertNull(error(sheet, R.id.etPassBaru));
        assertEquals("Password tidak sama", error(sheet, R.id.etUlangiPassBaru));
        assertEquals(0, server.getRequestCount());

        // Queued before the save click, since the click sends the request.
        server.enqueue(json("{\"status\":true,\"message\":\"Password berhasil diubah\"}"));
        fillPassword(sheet, "lama1", "baru12", "baru12");
        // The sheet is expected to send a form field data holding JSON with passlama and passbaru.
        JSONObject sent = new JSONObject(form(takeRequest()).get("data"));
        assertEquals("lama1", sent.getString("passlama"));
        assertEquals("baru12", sent.getString("passbaru"));
        waitForDialog("Password berhasil diubah");
        // A success closes the sheet, which is why each later case reopens it with btnPassword.
        assertFalse(sheet.isShowing());

        // Each case pairs a failure reply with the dialog text expected: field errors are joined
        // in order with newlines, and otherwise the message is shown as it is.
        String[][] cases = {
                {"{\"status\":false,\"error\":{\"passlama\":[\"Salah\",\"Coba lagi\"],\"passbaru\":[\"Terlalu pendek\"]}}",
                        "Salah\nCoba lagi\nTerlalu pendek"},
                {"{\"status\":false,\"message\":\"Ditolak\"}", "Ditolak"}};
        for (String[] c : cases) {
            main.findViewById(R.id.btnPassword).performClick();
            ShadowLooper.idleMainLooper();
            server.enqueue(json(c[0]));
            fillPassword(ShadowDialog.getLatestDialog(), "lama1", "baru12", "baru12");
            waitForDialog(c[1]);
        }
        main.findViewById(R.id.btnPassword).performClick();
        ShadowLooper.idleMainLooper();
        // A 500 reply is expected to show the code E1002 followed by the HTTP status, here
        // E1002:500.
        server.enqueue(status(500));
        fillPassword(ShadowDialog.getLatestDialog(), "lama1", "baru12", "baru12");
        waitForDialog("E1002:500");
    }

    /**
     * Opens the avatar's chooser, checks its two entries (0 Kamera, 1 Galeri) and picks one by
     * index; idling lets the chosen action start its activity.
     */
    private void choose(MainV2 main, int item) {
        main.findViewById(R.id.imgAvatar).performClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Kamera", options.getListView().getAdapter().getItem(0).toString());
        assertEquals("Galeri", options.getListView().getAdapter().getItem(1).toString());
        shadowOf(options).clickOnItem(item);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPhotoFromTheGalleryIsScaledTurnedUploadedAndShown() throws Exception {
        MainV2 main = openAkun();
        File picked = new File(app.getCacheDir(), "IMG_1.jpg");
        // 960 by 480 with a 90-degree EXIF rotation: upright it is 480 by 960, and the saved
        // pp.jpg is expected at 240 by 480, half of each side.
        writePhoto(picked, 960, 480, ExifInterface.ORIENTATION_ROTATE_90);
        // The gallery provider answers the picked content URI with this file's path.
        galleryPicks(picked);
        choose(main, 1);
        Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());

        // The reply's pp URL points at the mock server, and the test later expects tokenManager to
        // hold that URL.
        server.enqueue(json("{\"status\":true,\"message\":\"Foto profil berhasil diubah\",\"data\":{\"pp\":\""
                + server.url("/files/pp-2.jpg") + "\"}}"));
        // Returning the pick starts the upload; the content URI is resolved through the provider
        // registered by galleryPicks.
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        RecordedRequest upload = takeRequest();
        assertEquals("/api/upload-pp", upload.getPath());
        // The multipart body is expected to carry the image as the part upload named pp.jpg, and
        // the version 20 inside JSON.
        String body = upload.getBody().readUtf8();
        assertTrue(body.contains("name=\"upload\"; filename=\"pp.jpg\""));
        assertTrue(body.contains("\"version\":\"20\""));
        File saved = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "pp.jpg");
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getAbsolutePath(), size);
        assertEquals(240, size.outWidth);
        assertEquals(480, size.outHeight);

        waitForDialog("Foto profil berhasil diubah");
        assertEquals(server.url("/files/pp-2.jpg").toString(), tokenManager.getPP());
        // The stored photo date moves from the 1 set by signIn to 2.
        assertEquals("2", tokenManager.getPPDate());
    }

    @Test
    public void theCameraIsHandedAFileThroughTheProviderAndAMissingFileIsRefused() throws Exception {
        MainV2 main = openAkun();
        // Created before choosing Kamera, so the file the app hands to the camera can be listed
        // from this folder afterwards.
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        assertTrue(camera.mkdirs() || camera.isDirectory());
        // On a device the public folders lie in the external storage; Robolectric keeps them apart.
        ShadowEnvironment.setExternalStorageDirectory(camera.getParentFile().getParentFile().toPath());
        choose(main, 0);
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The output URI uses the app's own provider authority rather than a plain file path.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("id.go.syretix.abditebo.provider", output.getAuthority());
        File[] handed = camera.listFiles();
        assertEquals(1, handed.length);
        // Acts as the camera app, writing a real JPEG into the handed file before the result
        // returns.
        writePhoto(handed[0], 480, 640, ExifInterface.ORIENTATION_NORMAL);

        server.enqueue(json("{\"status\":true,\"message\":\"Foto profil berhasil diubah\",\"data\":{\"pp\":\"null\"}}"));
        // A camera result carries no data intent; the app works from the file it handed out.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals("/api/upload-pp", takeRequest().getPath());
        waitForDialog("Foto profil berhasil diubah");

        // Two failing picks follow: a path to a file never written, then a null path; both are
        // expected to show the same refusal and send nothing, so the request count stays at the
        // one upload.
        galleryPicks(new File(app.getCacheDir(), "hilang.jpg"));
        choose(main, 1);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        assertEquals("Gambar / Foto tidak siap di proses", dialogText());
        // Dismissed so that the second check cannot pass on this dialog still showing.
        ShadowDialog.getLatestDialog().dismiss();
        galleryPicks(null);
        choose(main, 1);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        assertEquals("Gambar / Foto tidak siap di proses", dialogText());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void shareSendsTheStoreLinkAndRateFallsBackToTheWeb() {
        MainV2 main = openAkun();
        main.findViewById(R.id.btnShare).performClick();
        // Share starts a chooser that wraps an ACTION_SEND carrying the store web link as text.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=id.go.syretix.abditebo", send.getStringExtra(Intent.EXTRA_TEXT));

        main.findViewById(R.id.btnRate).performClick();
        // Rate first tries the market: link.
        assertEquals("market://details?id=id.go.syretix.abditebo", nextStarted().getDataString());

        // With no store app, the web page opens.
        shadowOf(app).checkActivities(true);
        // With checkActivities on, starting an intent nothing resolves throws, so only this web
        // intent gets a handler; the market intent then cannot start and the app is expected to
        // open the web link.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=id.go.syretix.abditebo"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        main.findViewById(R.id.btnRate).performClick();
        assertEquals(web.getDataString(), nextStarted().getDataString());
    }

    @Test
    public void logOutAsksFirstThenEndsTheSession() throws Exception {
        MainV2 main = openAkun();
        main.findViewById(R.id.btnLogout).performClick();
        assertEquals("Yakin anda akan keluar?", dialogText());
        // Choosing No closes the dialog and sends no request.
        click(ShadowDialog.getLatestDialog(), R.id.btnNO);
        assertNull(dialogText());
        assertEquals(0, server.getRequestCount());

        // Queued before OK, which sends the logout at once.
        server.enqueue(json("{\"status\":true,\"message\":\"Sampai jumpa\"}"));
        main.findViewById(R.id.btnLogout).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.btnOK);
        RecordedRequest request = takeRequest();
        assertEquals("/api/logout", request.getPath());
        Map<String, String> fields = form(request);
        // Here version is a top-level form field, not inside a data JSON as in the profile and
        // password requests.
        assertEquals("20", fields.get("version"));
        waitFor(main::isFinishing);
        // The access token is expected cleared, and the server's message is passed to Login2022 as
        // the flash extra.
        assertNull(tokenManager.getToken().getAccessToken());
        Intent login = nextStarted();
        assertEquals(Login2022.class.getName(), login.getComponent().getClassName());
        assertEquals("Sampai jumpa", login.getStringExtra("flash"));
    }
}

/*
 * Robolectric tests for MainActivity's profile photo, the ProfilActivity and Profil2021 photo
 * upload with its resizing, and the MainPresensiActivity monthly attendance list with its error
 * toasts. They also cover the PdfViewer download and the Tentang and PrivacyPolicy text. Each
 * screen is built directly; network answers come from the inherited mock server, and stored values
 * come from SharedPrefManager or the token store. The image tests write real JPEG files, and the
 * upload test runs in native graphics mode so that bitmap sizes are actually decoded and scaled.
 */
package id.go.syretix.abditebo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import id.go.syretix.abditebo.activity.MainActivity;
import id.go.syretix.abditebo.activity.MainPresensiActivity;
import id.go.syretix.abditebo.activity.PdfViewer;
import id.go.syretix.abditebo.activity.PrivacyPolicy;
import id.go.syretix.abditebo.activity.Profil2021;
import id.go.syretix.abditebo.activity.ProfilActivity;
import id.go.syretix.abditebo.activity.Tentang;
import id.go.syretix.abditebo.util.SharedPrefManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class OlderScreensTest extends AppTestBase {

    @Test
    public void mainActivityShowsTheSavedPhotoOrKeepsTheLayoutImage() throws Exception {
        // No photo path has been saved yet, so the layout's avatar drawable stays in place.
        MainActivity plain = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView photo = plain.findViewById(R.id.user_photo);
        assertEquals(R.drawable.avatar, shadowOf(photo.getDrawable()).getCreatedFromResId());

        // A 60 by 40 JPEG is written to the profil folder and its path is saved under SP_PP. The
        // size of the shown bitmap proves the file was decoded instead of the layout image being
        // kept.
        File saved = new File(app.getExternalFilesDir("profil"), "pp.jpg");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        new SharedPrefManager(app).saveSPString(SharedPrefManager.SP_PP, saved.getPath());
        MainActivity withPhoto = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) withPhoto.findViewById(R.id.user_photo)).getDrawable()).getBitmap();
        assertEquals(60, shown.getWidth());
        assertEquals(40, shown.getHeight());
    }

    /**
     * Native graphics mode makes bitmap scaling and JPEG encoding really run, so the sizes read
     * back from the output file reflect the app's resizing.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profilScreensSendThePickedPhotoAsASquareOfAtMost768() throws Exception {
        signIn();
        ProfilActivity profil = Robolectric.buildActivity(ProfilActivity.class).setup().get();
        File output = new File(app.getExternalFilesDir("profil"), "pp.jpg");
        // {picked width, height, side of the square sent}
        int[][] cases = {{1000, 750, 576}, {500, 400, 400}};
        for (int[] c : cases) {
            File picked = new File(app.getCacheDir(), "IMG_" + c[0] + ".jpg");
            writePhoto(picked, c[0], c[1], ExifInterface.ORIENTATION_NORMAL);
            galleryPicks(picked);
            server.enqueue(json("{\"status\":true,\"message\":\"Foto profil berhasil diubah\"}"));
            // The toast count is taken before the result is delivered, so waitFor can tell when
            // this round's success toast appears.
            int toasts = ShadowToast.shownToastCount();
            // Request code 1 with RESULT_OK delivers the pick. The content URI only has to resolve
            // through galleryPicks to the file written above.
            shadowOf(profil).callOnActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
            // Idling the main looper for a second lets the queued decode, resize and upload steps
            // run.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            RecordedRequest upload = takeRequest();
            assertEquals("/api/pp", upload.getPath());
            // The multipart part is always named upload with the file name pp.jpg, whatever the
            // picked file was called.
            assertTrue(upload.getBody().readUtf8().contains("name=\"upload\"; filename=\"pp.jpg\""));
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            // inJustDecodeBounds reads only the dimensions of the saved output, without decoding
            // its pixels.
            BitmapFactory.decodeFile(output.getPath(), size);
            assertEquals(c[2], size.outWidth);
            assertEquals(c[2], size.outHeight);
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
        }
        // Both uploads overwrite the same pp.jpg, and that path ends up saved as the profile
        // photo.
        assertEquals(output.getPath(), new SharedPrefManager(app).getSPPP());

        // A pick with no file path behind it sends nothing.
        galleryPicks(null);
        shadowOf(profil).callOnActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/2")));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("File tidak ada", ShadowToast.getTextOfLatestToast());
        // The count is still 2, because only the two earlier uploads reached the server.
        assertEquals(2, server.getRequestCount());

        // Profil2021 too sends a narrower picked image at its own size.
        Profil2021 profil2021 = Robolectric.buildActivity(Profil2021.class).setup().get();
        File picked = new File(app.getCacheDir(), "IMG_3.jpg");
        // 300 and 600 both fit within 768, so no scaling takes place and the output keeps a width
        // of 300.
        writePhoto(picked, 300, 600, ExifInterface.ORIENTATION_NORMAL);
        galleryPicks(picked);
        server.enqueue(json("{\"status\":true,\"message\":\"Foto profil berhasil diubah\"}"));
        shadowOf(profil2021).callOnActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/3")));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("/api/pp", takeRequest().getPath());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(output.getPath(), size);
        assertEquals(300, size.outWidth);
    }

    /**
     * Builds one attendance row with the keys the list needs. Here wp is the text null and both
     * photo fields are empty.
     */
    private static String row(String tanggal) {
        return "{\"tanggal\":\"" + tanggal + "\",\"date\":\"" + tanggal + "\",\"stm\":\"Tepat Waktu\",\"stp\":\"Tidak Absen\","
                + "\"wm\":\"07:20:00\",\"wp\":\"null\",\"sm\":\"1\",\"sp\":\"0\",\"slm\":\"0\",\"slp\":\"0\",\"fotom\":\"\",\"fotop\":\"\"}";
    }

    @Test
    public void mainPresensiActivityListsThisMonthOnEveryResume() throws Exception {
        grantAll();
        signIn();
        server.enqueue(json("{\"status\":true,\"data\":[" + row("2026-12-01") + "," + row("2026-12-02") + "]}"));
        // setup runs onResume, which sends the monthly summary request answered by the response
        // queued above.
        ActivityController<MainPresensiActivity> controller = Robolectric.buildActivity(MainPresensiActivity.class).setup();
        RecordedRequest request = takeRequest();
        assertEquals("/api/rekap-bulanan", request.getPath());
        Map<String, String> fields = form(request);
        assertEquals("token-1", fields.get("api_token"));
        // bulan is expected to be the current month in yyyy-MM format, computed at the same moment
        // in the test.
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), fields.get("bulan"));
        assertEquals("20", fields.get("version"));
        RecyclerView list = controller.get().findViewById(R.id.rvPresensi);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Once the list is shown, the progress bar becomes INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.pb).getVisibility());

        // Resumed again: the list is fetched anew, not added to.
        server.enqueue(json("{\"status\":true,\"data\":[" + row("2026-12-03") + "]}"));
        // pause and resume fire onResume again. The count dropping from 2 to 1 shows that the list
        // is replaced rather than extended.
        controller.pause().resume();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void mainPresensiActivityErrorsAreToasted() throws Exception {
        grantAll();
        signIn();
        // Each case is an HTTP status, a body and the exact toast. A false status gives E2001 with
        // the message. A row without tanggal gives E1004 with the parser's message. A 500 carrying
        // error.message gives E1001 with that message.
        String[][] cases = {
                {"200", "{\"status\":false,\"message\":\"Token salah\"}", "E2001: Token salah"},
                {"200", "{\"status\":true,\"data\":[{}]}", "E1004: Gagal parsing data\nNo value for tanggal"},
                {"500", "{\"error\":{\"message\":\"Server rusak\"}}", "E1001: Silakan Cek Koneksi Internet Anda\nServer rusak"}};
        ActivityController<MainPresensiActivity> controller = null;
        for (String[] c : cases) {
            server.enqueue(new MockResponse().setResponseCode(Integer.parseInt(c[0])).setBody(c[1]));
            // The first round builds the screen, and later rounds reuse it and trigger the request
            // through pause and resume.
            controller = controller == null ? Robolectric.buildActivity(MainPresensiActivity.class).setup()
                    : controller.pause().resume();
            waitFor(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
        }
        // A 502 with a body that is not JSON gives an E1002 toast, checked only by its prefix.
        server.enqueue(new MockResponse().setResponseCode(502).setBody("Bad Gateway"));
        controller.pause().resume();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("E1002: Silakan Cek Koneksi Internet Anda"));

        // With the server gone, the connection fails and the toast is E1005 with a fixed text.
        server.shutdown();
        controller.pause().resume();
        waitFor(() -> "E1005: Gagal mendapatkan data\nSilahkan cek kualitas internet anda".equals(ShadowToast.getTextOfLatestToast()));

        // With no active network the toast appears at once without a request, so no waiting is
        // needed, and the progress bar stays INVISIBLE.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        controller.pause().resume();
        assertEquals("Silakan Cek Koneksi Internet Anda", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.pb).getVisibility());
    }

    @Test
    public void pdfViewerDownloadsIntoPdfFileOrSaysWhyNot() {
        // The body is 15 bytes long, which is the length the file size check expects.
        server.enqueue(new MockResponse().setBody("%PDF-1.4\n%%EOF\n"));
        PdfViewer viewer = Robolectric.buildActivity(PdfViewer.class,
                new Intent(app, PdfViewer.class).putExtra("url", server.url("/files/surat-7.pdf").toString())).setup().get();
        waitFor(() -> viewer.findViewById(R.id.pb).getVisibility() == View.GONE);
        // The file is saved in PDFFile under external storage, named after the last path segment
        // of the address, and that name is shown in pdfView2.
        File downloaded = new File(new File(Environment.getExternalStorageDirectory(), "PDFFile"), "surat-7.pdf");
        assertTrue(downloaded.isFile());
        assertEquals(15, downloaded.length());
        assertEquals("surat-7.pdf", ((TextView) viewer.findViewById(R.id.pdfView2)).getText().toString());

        // A 404 also hides the progress bar and shows a toast that begins with the HTTP status.
        server.enqueue(new MockResponse().setResponseCode(404));
        PdfViewer missing = Robolectric.buildActivity(PdfViewer.class,
                new Intent(app, PdfViewer.class).putExtra("url", server.url("/files/hilang.pdf").toString())).setup().get();
        waitFor(() -> missing.findViewById(R.id.pb).getVisibility() == View.GONE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("HTTP 404"));
    }

    @Test
    public void tentangAndPrivacyPolicyShowTheirText() throws Exception {
        // Only the opening of Tentang's text is checked.
        Tentang tentang = Robolectric.buildActivity(Tentang.class).setup().get();
        String about = ((TextView) tentang.findViewById(R.id.txtTentang)).getText().toString();
        assertTrue(about.startsWith("ABDI Tebo\nAplikasi pegawai"));

        PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        // PrivacyPolicy loads a bundled asset page. The asset is read separately because the
        // shadow WebView renders nothing.
        assertEquals("file:///android_asset/html/privacy_policy.html",
                shadowOf((WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl());
        try (InputStream page = app.getAssets().open("html/privacy_policy.html")) {
            assertTrue(new String(page.readAllBytes()).contains("Kebijakan Privasi"));
        }
    }
}

/*
 * Shared setup and helpers for the app's Robolectric tests. Before each test it initialises
 * Firebase and ML Kit, starts a MockWebServer, points the abditebo.api.url property at its /api/
 * URL, which RetrofitClient uses in place of the base URL, and resets the process-wide
 * TokenManager and Dexter instances so no state carries over between tests. Other helpers stand in
 * for the system and other apps: permissions, a front camera, a gallery provider, camera photos
 * and permission answers. Retrofit callbacks are posted to the main looper from OkHttp threads, so
 * waitFor drains that looper in a loop until a condition holds.
 */
package id.go.syretix.abditebo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.FirebaseApp;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.karumi.dexter.Dexter;

import id.go.syretix.abditebo.util.TokenManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

/**
 * What every test needs: the host's part (Firebase initialised, a fresh TokenManager), a
 * MockWebServer that the base-URL setting points the app at, and helpers to wait for the main
 * looper, read requests and read the dialogs the app shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * The employee JSON that signIn stores; AkunTest expects its nama_lengkap on the account tab
     * and in the profile.
     */
    protected static final String PEGAWAI =
            "{\"nip\":\"198703122010011002\",\"nama_lengkap\":\"Andi Pratama\",\"jabatan\":\"Analis Kepegawaian\"}";
    /**
     * App data stored along with the token: a news list with one item and an info block.
     */
    protected static final String APLIKASI = "{\"beritatebo\":[{\"judul\":\"Pasar Rakyat\",\"tanggal\":\"2026-12-10\","
            + "\"imageUrl\":\"\",\"url\":\"http://berita.test/1\"}],\"info\":{\"title\":\"Info Presensi\",\"deskripsi\":\"Wajib foto\"}}";

    protected Application app;
    protected MockWebServer server;
    protected TokenManager tokenManager;

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // FirebaseApp keeps its apps for the whole process, so the default app is initialised only
        // once; a second initializeApp of the default app throws.
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app);
        }
        MlKitContext.initializeIfNeeded(app);
        server = new MockWebServer();
        server.start();
        // Set after start so the URL carries the server's real port; RetrofitClient reads this
        // property on every getClient call.
        System.setProperty("abditebo.api.url", server.url("/api/").toString());
        // TokenManager keeps the first preferences it is given for the whole process.
        Field instance = TokenManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // Clearing the static field makes getInstance build a new manager on this test's
        // application preferences.
        instance.set(null, null);
        tokenManager = TokenManager.getInstance(app.getSharedPreferences("prefs", Context.MODE_PRIVATE));
        // Dexter too keeps one instance, with the request a test left open, for the whole process.
        Field dexter = Dexter.class.getDeclaredField("instance");
        dexter.setAccessible(true);
        // Setting it to null drops the request left open.
        dexter.set(null, null);
    }

    @After
    public void stopServer() throws Exception {
        // Each test gets a new server on a new port, and startHost sets the property again.
        server.shutdown();
    }

    protected void grantAll() {
        // Granted up front so the activities under test find every permission they check already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** What Login2022 stores after a sign-in. */
    protected void signIn() {
        // Token, refresh token, employee JSON and app JSON, in that order; the photo values set
        // next are the ones the photo tests compare against.
        tokenManager.saveToken("token-1", "refresh-1", PEGAWAI, APLIKASI);
        tokenManager.savePP("null");
        tokenManager.savePPDate("1");
    }

    /** A camera on the front, as the device has. */
    protected void addFrontCamera() {
        // One camera with id 1: front-facing, sensor orientation 270, full hardware level and a
        // 320 by 240 size in each listed output format, registered with CameraManager.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                // Internal (HAL) formats: YUV_420_888, BLOB (JPEG) and IMPLEMENTATION_DEFINED.
                .addOutputSize(ImageFormat.YUV_420_888, new Size(320, 240))
                .addOutputSize(0x21, new Size(320, 240))
                .addOutputSize(0x22, new Size(320, 240))
                .build());
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("1", characteristics);
    }

    protected static MockResponse json(String body) {
        // A 200 reply with the given body, marked as JSON.
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    protected static MockResponse status(int code) {
        // The given code, such as 401 or 500, with an empty JSON object as body.
        return new MockResponse().setResponseCode(code).setBody("{}");
    }

    /** Runs the main looper until the condition holds (callbacks come from OkHttp's threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds with 10 ms sleeps, about 5 seconds plus idling time, before failing;
        // the sleep gives OkHttp threads time to post their callbacks.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    protected RecordedRequest takeRequest() throws InterruptedException {
        // Waits up to 10 seconds; null means the app sent nothing in that time.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull("no request reached the server", request);
        return request;
    }

    /** The fields of a url-encoded form body. */
    protected static Map<String, String> form(RecordedRequest request) {
        Map<String, String> fields = new HashMap<>();
        // Reading the body consumes it; each pair splits at its first =, so an = inside a value
        // stays in the value, and names and values are URL-decoded as UTF-8.
        for (String pair : request.getBody().readUtf8().split("&")) {
            int eq = pair.indexOf('=');
            fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** The message of the last AppHelper.dialogConfirm (or confirm dialog) shown, once it shows. */
    protected static String waitForDialog(String expected) {
        // Polls until the latest showing dialog's description equals the expected text, so an
        // earlier dialog with other text is not taken for the answer.
        waitFor(() -> expected.equals(dialogText()));
        return dialogText();
    }

    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null for no dialog or a dismissed one, which the logout test uses to see that No closed
        // the dialog.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView description = dialog.findViewById(R.id.tvDescription);
        // Dialogs without a tvDescription view give null as well.
        return description == null ? null : description.getText().toString();
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling runs the work the click posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Answers the activity's last permission request as the system does (granting or denying it),
     * through the path that also ends the request in progress.
     */
    protected void answerPermissions(Activity activity, boolean grant) throws Exception {
        // Builds the extras the system sends back, one result per requested permission, all
        // granted or all denied.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            // Grants are also recorded on the application, so later permission checks agree with
            // the answer.
            shadowOf(app).grantPermissions(asked.requestedPermissions);
        }
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The private dispatch method is called by reflection with the request code the activity
        // used.
        Method dispatch = Activity.class.getDeclaredMethod("dispatchRequestPermissionsResult", int.class, Intent.class);
        dispatch.setAccessible(true);
        dispatch.invoke(activity, asked.requestCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A JPEG of the given size with the given EXIF orientation, as a camera writes it. */
    protected static void writePhoto(File file, int width, int height, int orientation) throws Exception {
        // Compressed at quality 90; the orientation tag is added afterwards through ExifInterface.
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        // saveAttributes rewrites the file with the new tag.
        exif.saveAttributes();
    }

    /** The gallery's part: a media provider that gives the picked image's file path, or none. */
    protected void galleryPicks(File file) {
        // Every query returns one row with a DATA column whatever the URI; a null file gives a
        // null path, which the photo test uses for its refusal case.
        ContentProvider media = new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                cursor.addRow(new Object[]{file == null ? null : file.getAbsolutePath()});
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return "image/jpeg";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        // Registered under the MediaStore authority, so each call changes what the next pick
        // resolves to.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
    }

    /** What a pull-to-refresh gesture does: the layout calls its listener. */
    protected static void pull(SwipeRefreshLayout layout) throws Exception {
        // The listener is read from a private field; calling onRefresh directly runs the refresh
        // without the gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    protected Intent nextStarted() {
        // Each call takes the next started activity, in start order, and gives null when none is
        // left.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The first view under root whose text is the given one. */
    protected static View findByText(View root, String text) {
        // Searches depth-first in child order, so the first match in that order wins; null when
        // nothing matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

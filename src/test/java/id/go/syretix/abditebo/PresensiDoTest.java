/*
 * Exercises the attendance capture screen under Robolectric: the schedule text, camera binding,
 * distance checks from simulated GPS fixes, the face analyzer and the guard on the send button.
 * open builds the screen from two JSON extras, a schedule and an office point with a radius, with
 * every value written as a string, and at makes GPS fixes with five metre accuracy. Location
 * updates are driven through the shadow LocationManager together with the main looper. Camera
 * frames are faked with dynamic proxies built by frame. Sending is refused unless both the
 * distance label and the face label read OK.
 */
package id.go.syretix.abditebo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import id.go.syretix.abditebo.activity.v2.PresensiDo;
import id.go.syretix.abditebo.util.GraphicOverlay;
import id.go.syretix.abditebo.util.MlKitFacesAnalyzer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class PresensiDoTest extends AppTestBase {

    /**
     * Office coordinates shared by the extras and by the fixes, so a fix at exactly these values
     * is zero metres from the office.
     */
    private static final double LAT = -1.4895;
    private static final double LNG = 102.4439;

    /**
     * Takes the radius as a string so a test can pass an exact decimal; kualitas, width and shift
     * are filled in here, which the incomplete office case later leaves out.
     */
    private PresensiDo open(String radius) {
        Intent intent = new Intent(app, PresensiDo.class)
                .putExtra("jam_kerja", "{\"id_jadwal\":\"1\",\"nama\":\"Reguler\",\"nama_pegawai\":\"Andi Pratama\","
                        + "\"waktu_datang\":\"07:30:00\",\"waktu_pulang\":\"16:00:00\"}")
                .putExtra("presensi", "{\"lat\":\"" + LAT + "\",\"lng\":\"" + LNG + "\",\"radius\":\"" + radius
                        + "\",\"kualitas\":\"80\",\"width\":\"480\",\"shift\":\"false\"}");
        PresensiDo presensi = Robolectric.buildActivity(PresensiDo.class, intent).setup().get();
        // Idling lets work posted during setup, such as the first label updates, run before the
        // test reads any view.
        ShadowLooper.idleMainLooper();
        return presensi;
    }

    private static String text(PresensiDo presensi, int id) {
        return ((TextView) presensi.findViewById(id)).getText().toString();
    }

    /**
     * Time and elapsed realtime are set to the current clock; the accuracy of 5 is what the
     * distance label later shows as "Akurasi: 5.0 meter".
     */
    private static Location at(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void openingShowsTheScheduleAndBindsTheCamera() throws Exception {
        grantAll();
        signIn();
        addFrontCamera();
        PresensiDo presensi = open("100");
        assertEquals("Reguler (Andi Pratama)", text(presensi, R.id.tvNamaJamKerja));
        assertEquals("07:30:00 WIB", text(presensi, R.id.tvWaktuDatang));
        assertEquals("16:00:00 WIB", text(presensi, R.id.tvWaktuPulang));
        // The radius string is parsed as a number, so "100" is displayed as 100.0.
        assertEquals("100.0 meter", text(presensi, R.id.tvRadius));
        assertEquals("Sedang mendapatkan data GPS", text(presensi, R.id.tvJarak));
        // imageAnalysis is private, so reflection reads it, and the test polls because the field
        // is still null when setup returns and is filled only once the camera has been bound.
        Field analysis = PresensiDo.class.getDeclaredField("imageAnalysis");
        analysis.setAccessible(true);
        waitFor(() -> {
            try {
                return analysis.get(presensi) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // Binding is confirmed through the process camera provider itself, not only through the
        // field being set.
        assertTrue(ProcessCameraProvider.getInstance(app).get().isBound((ImageAnalysis) analysis.get(presensi)));
    }

    @Test
    public void withoutLocationPermissionItStopsBeforeSettingUp() {
        // Without grantAll no permission is held, so the screen leaves the distance label empty,
        // gives the send button no click handler and registers no location listener.
        signIn();
        PresensiDo presensi = open("100");
        assertEquals("", text(presensi, R.id.tvJarak));
        assertFalse(presensi.findViewById(R.id.btnKirim).hasOnClickListeners());
        assertTrue(shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void locationUpdatesShowTheDistanceAgainstTheRadius() {
        grantAll();
        signIn();
        addFrontCamera();
        Location office = at(LAT, LNG);
        Location near = at(LAT + 0.0003, LNG);
        // 0.0003 degrees of latitude is roughly 33 metres north of the office. new BigDecimal of
        // the float, widened to double, gives its exact decimal expansion, so the radius string
        // equals the measured distance with no rounding and the boundary case is tested exactly.
        float distance = office.distanceTo(near);
        // A radius exactly the distance passes.
        PresensiDo presensi = open(new BigDecimal(distance).toPlainString());
        LocationManager manager = app.getSystemService(LocationManager.class);
        // The fix carries the provider returned by the same best-provider query, so the shadow
        // manager delivers it to the listener the screen registered.
        String provider = manager.getBestProvider(new Criteria(), false);
        near.setProvider(provider);
        shadowOf(manager).simulateLocation(near);
        ShadowLooper.idleMainLooper();
        TextView jarak = presensi.findViewById(R.id.tvJarak);
        // Inside the radius the label starts with OK and gives the distance to one decimal place.
        assertEquals("OK (" + String.format("%.1f", distance) + " meter /Akurasi: 5.0 meter)", jarak.getText().toString());
        assertEquals(ContextCompat.getColor(app, R.color.tombol_icon), jarak.getCurrentTextColor());

        // The screen asks for updates at most every 400 ms.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // 0.003 degrees is roughly 334 metres, ten times the near distance and past the radius, so
        // the OK prefix is dropped and the colour changes.
        Location far = at(LAT + 0.003, LNG);
        far.setProvider(provider);
        shadowOf(manager).simulateLocation(far);
        ShadowLooper.idleMainLooper();
        assertEquals(String.format("%.1f", office.distanceTo(far)) + " meter (Akurasi: 5.0 meter)", jarak.getText().toString());
        assertEquals(ContextCompat.getColor(app, R.color.merah1), jarak.getCurrentTextColor());

        // Turning off the provider the screen listens on brings up the GPS prompt dialog.
        shadowOf(manager).setProviderEnabled(provider, false);
        ShadowLooper.idleMainLooper();
        assertEquals("Aplikasi ini membutuhkan GPS, silahkan aktifkan GPS anda", dialogText());

        // An office without all its fields gives no coordinate, so no distance is shown.
        shadowOf(manager).setProviderEnabled(provider, true);
        PresensiDo incomplete = Robolectric.buildActivity(PresensiDo.class, new Intent(app, PresensiDo.class).putExtra("jam_kerja", "{}")
                .putExtra("presensi", "{\"lat\":\"" + LAT + "\",\"lng\":\"" + LNG + "\",\"radius\":\"100\"}")).setup().get();
        // The new screen gets its own listener; after the interval has passed it receives the near
        // fix yet keeps its initial waiting text.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        shadowOf(manager).simulateLocation(near);
        ShadowLooper.idleMainLooper();
        assertEquals("Sedang mendapatkan data GPS", text(incomplete, R.id.tvJarak));
    }

    /** A camera frame as CameraX hands it to an analyzer. */
    private static ImageProxy frame(Bitmap bitmap, AtomicBoolean closed) {
        // The image info reports a 90 degree rotation, and every other method on it returns null.
        ImageInfo info = (ImageInfo) Proxy.newProxyInstance(ImageInfo.class.getClassLoader(), new Class<?>[]{ImageInfo.class},
                (proxy, method, args) -> method.getName().equals("getRotationDegrees") ? 90 : null);
        // Only the five methods in the switch are answered; any other call returns null, which for
        // a method with a primitive return type would throw on unboxing, so the analyzer may call
        // only these.
        return (ImageProxy) Proxy.newProxyInstance(ImageProxy.class.getClassLoader(), new Class<?>[]{ImageProxy.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "toBitmap":
                            return bitmap;
                        case "getImageInfo":
                            return info;
                        case "getWidth":
                            return bitmap.getWidth();
                        case "getHeight":
                            return bitmap.getHeight();
                        case "close":
                            // Closing is recorded so the test can tell when the analysis of this
                            // frame has finished.
                            closed.set(true);
                            return null;
                        default:
                            return null;
                    }
                });
    }

    @Test
    public void theFaceCheckSaysWhyAFrameWithoutAFaceIsNotOkAndClosesIt() {
        grantAll();
        signIn();
        addFrontCamera();
        PresensiDo presensi = open("100");
        TextView label = presensi.findViewById(R.id.infoAnalyzer);
        GraphicOverlay overlay = presensi.findViewById(R.id.graphic_overlay);
        ImageView shown = presensi.findViewById(R.id.ivBitmap);
        // The analyzer is built directly from the screen's own views and its static lens, so a
        // frame can be fed to it without a running camera.
        MlKitFacesAnalyzer analyzer = new MlKitFacesAnalyzer(label, shown, (PreviewView) presensi.findViewById(R.id.previewView),
                PresensiDo.lens, overlay, (CardView) presensi.findViewById(R.id.btnKirim), false);
        AtomicBoolean closed = new AtomicBoolean();
        // A blank 320 by 240 bitmap contains no face.
        analyzer.analyze(frame(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888), closed));
        // The result is posted after analyze returns, so the frame's close call is the signal that
        // the label has been set.
        waitFor(closed::get);
        assertEquals("Wajah tidak terdeteksi", label.getText().toString());
        // The frame is shown turned upright.
        assertEquals(240, shown.getDrawable().getIntrinsicWidth());
        assertEquals(320, shown.getDrawable().getIntrinsicHeight());
    }

    @Test
    public void sendingNeedsTheDistanceAndTheFaceToBeOk() {
        grantAll();
        signIn();
        addFrontCamera();
        PresensiDo presensi = open("100");
        // With no fix and no face yet, pressing send only brings up the refusal.
        presensi.findViewById(R.id.btnKirim).performClick();
        assertEquals("Pastikan Status Jarak dan Wajah OK", dialogText());
        ShadowDialog.getLatestDialog().dismiss();

        LocationManager manager = app.getSystemService(LocationManager.class);
        Location here = at(LAT, LNG);
        here.setProvider(manager.getBestProvider(new Criteria(), false));
        // A fix at the office point is zero metres away, so the distance half is OK while the face
        // half is not, and sending is still refused.
        shadowOf(manager).simulateLocation(here);
        ShadowLooper.idleMainLooper();
        presensi.findViewById(R.id.btnKirim).performClick();
        assertEquals("Pastikan Status Jarak dan Wajah OK", dialogText());
        ShadowDialog.getLatestDialog().dismiss();

        // Both OK: the picture is asked of the camera, and no refusal is shown.
        ((TextView) presensi.findViewById(R.id.infoAnalyzer)).setText("OK");
        // Setting the face label to OK by hand satisfies the face half of the check, since the
        // button reads that label's text.
        presensi.findViewById(R.id.btnKirim).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(dialogText());
    }
}

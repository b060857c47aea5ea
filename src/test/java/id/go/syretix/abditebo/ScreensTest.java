/*
 * Smoke tests for every screen of the app. Each activity declared in the manifest under the app's
 * package is built with the extras its callers pass and must reach the resumed state. The main
 * screen must show the right fragment for each bottom navigation item. intentFor maps a class's
 * simple name to those extras, and a dispatcher gives every network request a minimal reply so no
 * screen waits on the server. shownFragment idles the main looper before reading the fragment
 * container, so tab switches have committed first.
 */
package id.go.syretix.abditebo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import id.go.syretix.abditebo.activity.v2.MainV2;
import id.go.syretix.abditebo.fragment.FragmentMainV2;
import id.go.syretix.abditebo.fragment.FragmentPengumumanV2;
import id.go.syretix.abditebo.fragment.FragmentProfilV2;

import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class ScreensTest extends AppTestBase {

    /** The extras each screen's callers give it. */
    private Intent intentFor(String name) {
        Intent intent = new Intent();
        // Matches on the simple class name taken after the last dot, so
        // "id.go.syretix.abditebo.activity.v2.RekapV2" becomes "RekapV2"; classes not listed get
        // an intent with no extras.
        switch (name.substring(name.lastIndexOf('.') + 1)) {
            case "DetailBeritaTeboV2":
                return intent.putExtra("judul", "Pasar Rakyat").putExtra("tanggal", "2026-12-10").putExtra("url", "http://berita.test/1");
            case "DetailPengumumanV2":
                return intent.putExtra("judul", "Apel").putExtra("tanggal", "2026-12-14 07:00:00").putExtra("isi", "<p>Apel pagi</p>");
            case "SkpWebviewActivity":
                return intent.putExtra("URL", "https://skp.syretix.go.id/");
            case "RekapV2":
                return intent.putExtra("periode", "2026-12");
            case "PresensiDo":
                return intent.putExtra("jam_kerja", "{\"id_jadwal\":\"1\",\"nama\":\"Reguler\",\"nama_pegawai\":\"Andi Pratama\","
                        + "\"waktu_datang\":\"07:30:00\",\"waktu_pulang\":\"16:00:00\"}")
                        .putExtra("presensi", "{\"lat\":\"-1.4895\",\"lng\":\"102.4439\",\"radius\":\"100\",\"kualitas\":\"80\","
                                + "\"width\":\"480\",\"shift\":\"false\"}");
            case "PdfViewer":
                // The PDF screen's URL points at the mock server, whose dispatcher answers this
                // path with the fallback body.
                return intent.putExtra("url", server.url("/files/surat.pdf").toString());
            default:
                return intent;
        }
    }

    @Test
    public void everyDeclaredActivityReachesResumed() throws Exception {
        grantAll();
        signIn();
        addFrontCamera();
        // A dispatcher replaces the response queue, so any number of requests from any screen, in
        // any order, get a reply chosen by path.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.endsWith("presensi/rekap")) {
                    return json("{\"status\":true,\"data\":{\"rekap\":[],\"summary\":{}}}");
                } else if (path.endsWith("rekap-bulanan") || path.endsWith("pengumuman") || path.endsWith("pegawai/profil")) {
                    return json("{\"status\":true,\"data\":[]}");
                }
                // Any other path, including the PDF download, gets a body that begins like a PDF
                // file.
                return new MockResponse().setBody("%PDF-1.4\n");
            }
        });
        Map<String, Lifecycle.State> reached = new HashMap<>();
        PackageManager pm = app.getPackageManager();
        for (ActivityInfo info : pm.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            // Activities that come from libraries are skipped; only the app's own package counts.
            if (!info.name.startsWith("id.go.syretix.abditebo.")) {
                continue;
            }
            Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
            Intent intent = intentFor(info.name).setClassName(app, info.name);
            // setup runs create, start, resume and visible, and idling afterwards lets posted work
            // run before the lifecycle state is read.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            ShadowLooper.idleMainLooper();
            reached.put(info.name, ((LifecycleOwner) controller.get()).getLifecycle().getCurrentState());
            // Each activity is torn down before the next one is built, so none keeps running
            // alongside later ones.
            controller.pause().stop().destroy();
        }
        // Nineteen app activities are expected, and because the map is keyed by class name each
        // one counts once.
        assertEquals(19, reached.size());
        for (Map.Entry<String, Lifecycle.State> entry : reached.entrySet()) {
            // The class name is the assertion message, so a failure names the screen that stopped
            // short of resumed.
            assertEquals(entry.getKey(), Lifecycle.State.RESUMED, entry.getValue());
        }
    }

    @Test
    public void mainV2ShowsEachOfItsTabs() {
        grantAll();
        signIn();
        // One successful empty reply is queued for the main screen to use when it opens.
        server.enqueue(json("{\"status\":true,\"data\":[]}"));
        MainV2 main = Robolectric.buildActivity(MainV2.class).setup().get();
        BottomNavigationView nav = main.findViewById(R.id.bottomNav);
        assertTrue(shownFragment(main) instanceof FragmentMainV2);
        nav.setSelectedItemId(R.id.btnPengumuman);
        assertTrue(shownFragment(main) instanceof FragmentPengumumanV2);
        nav.setSelectedItemId(R.id.btnAccount);
        assertTrue(shownFragment(main) instanceof FragmentProfilV2);
        nav.setSelectedItemId(R.id.btnHome);
        assertTrue(shownFragment(main) instanceof FragmentMainV2);
    }

    private static Fragment shownFragment(FragmentActivity activity) {
        // Idling first lets the fragment transaction from the last tab selection commit, and the
        // resumed check shows the fragment is live, not merely added.
        ShadowLooper.idleMainLooper();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        assertTrue(fragment.isResumed());
        return fragment;
    }
}

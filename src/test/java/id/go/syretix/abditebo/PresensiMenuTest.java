/*
 * Covers the attendance menu and the recap screen against a mock server. openMenu signs in with
 * permissions granted, builds the menu and drains the activity starts that its location check
 * produces. The absen button posts to the prep endpoint. One complete schedule opens the capture
 * screen directly, several open a choice dialog, and empty data, a false status, a server error or
 * a 401 each end in their own way. The recap button picks a month and opens the recap screen,
 * which shows counters and one row per day. Further tests cover the izin and sakit buttons, the
 * back button and the location permission path through Dexter.
 */
package id.go.syretix.abditebo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.DexterActivity;

import id.go.syretix.abditebo.activity.Login2022;
import id.go.syretix.abditebo.activity.v2.MainPresensi;
import id.go.syretix.abditebo.activity.v2.PresensiDo;
import id.go.syretix.abditebo.activity.v2.RekapV2;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class PresensiMenuTest extends AppTestBase {

    /**
     * Two schedules for the same employee, told apart by id and by their times.
     */
    private static final String PAGI = "{\"id_jadwal\":\"11\",\"nama\":\"Shift Pagi\",\"nama_pegawai\":\"Sari\","
            + "\"waktu_datang\":\"07:00:00\",\"waktu_pulang\":\"14:00:00\"}";
    private static final String SIANG = "{\"id_jadwal\":\"12\",\"nama\":\"Shift Siang\",\"nama_pegawai\":\"Sari\","
            + "\"waktu_datang\":\"14:00:00\",\"waktu_pulang\":\"21:00:00\"}";
    /**
     * The office entry sent with every prep reply; its shift flag "true" lets a test check that
     * this object reaches the capture screen unchanged.
     */
    private static final String KANTOR = "{\"lat\":\"-1.4895\",\"lng\":\"102.4439\",\"radius\":\"100\",\"kualitas\":\"80\","
            + "\"width\":\"480\",\"shift\":\"true\"}";

    private MainPresensi openMenu() {
        grantAll();
        signIn();
        MainPresensi menu = Robolectric.buildActivity(MainPresensi.class).setup().get();
        // Each call removes one started intent, so the loop empties the queue and later
        // nextStarted calls see only what the test itself triggers.
        while (nextStarted() != null) {
            // Dexter's own screen for the location check
        }
        return menu;
    }

    /**
     * Wraps any number of schedules into a successful prep reply; with no arguments the schedule
     * array is empty.
     */
    private static String prep(String... schedules) {
        return "{\"status\":true,\"data\":{\"jam_kerja\":[" + String.join(",", schedules) + "],\"presensi\":" + KANTOR + "}}";
    }

    @Test
    public void absenWithOneScheduleOpensTheCaptureScreen() throws Exception {
        MainPresensi menu = openMenu();
        server.enqueue(json(prep(PAGI)));
        menu.findViewById(R.id.btnAbsen).performClick();
        RecordedRequest request = takeRequest();
        assertEquals("/api/presensi/prep", request.getPath());
        Map<String, String> fields = form(request);
        assertEquals("20", fields.get("version"));
        assertEquals(5, new JSONArray(fields.get("loginfo")).length());
        // The reply is processed off the main thread, so the test waits until an activity start is
        // queued before taking it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent capture = nextStarted();
        assertEquals(PresensiDo.class.getName(), capture.getComponent().getClassName());
        // The capture screen receives the chosen schedule and the office object as JSON strings in
        // its extras.
        assertEquals("11", new JSONObject(capture.getStringExtra("jam_kerja")).getString("id_jadwal"));
        assertEquals("100", new JSONObject(capture.getStringExtra("presensi")).getString("radius"));
    }

    @Test
    public void severalSchedulesAreListedAndTheTappedOneIsOpened() throws Exception {
        MainPresensi menu = openMenu();
        // An entry without all four fields is left out of the list.
        server.enqueue(json(prep("{\"id_jadwal\":\"10\",\"nama\":\"Shift Malam\"}", PAGI, SIANG)));
        menu.findViewById(R.id.btnAbsen).performClick();
        // The choice dialog appears only once the reply is handled, so the test polls for a dialog
        // that holds the schedule list.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lvJadwal) != null);
        Dialog choice = ShadowDialog.getLatestDialog();
        assertEquals("Pilih Jadwal", ((TextView) choice.findViewById(R.id.tvTitle)).getText().toString());
        ListView list = choice.findViewById(R.id.lvJadwal);
        // Three entries were sent and the incomplete one is dropped, leaving two rows in the order
        // they were received.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Shift Siang", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Sari (14:00:00 - 21:00:00)", ((TextView) row.findViewById(R.id.tvDescription)).getText().toString());
        // Row 1 is the second complete schedule, id 12, which the capture intent must carry, and
        // choosing it closes the dialog.
        list.performItemClick(row, 1, 1);
        Intent capture = nextStarted();
        assertEquals(PresensiDo.class.getName(), capture.getComponent().getClassName());
        assertEquals("12", new JSONObject(capture.getStringExtra("jam_kerja")).getString("id_jadwal"));
        assertEquals("true", new JSONObject(capture.getStringExtra("presensi")).getString("shift"));
        assertFalse(choice.isShowing());
    }

    @Test
    public void noScheduleRefusalsAndErrorsAreShown() throws Exception {
        MainPresensi menu = openMenu();
        // Each case pairs a reply body with the dialog text it should produce: an empty schedule
        // list gives a coded message, and a false status shows the server's message as it was
        // sent.
        String[][] cases = {{prep(), "EA1002:Data Jam Kerja Kosong"}, {"{\"status\":false,\"message\":\"Di luar jam\"}", "Di luar jam"}};
        for (String[] c : cases) {
            server.enqueue(json(c[0]));
            menu.findViewById(R.id.btnAbsen).performClick();
            waitForDialog(c[1]);
        }
        server.enqueue(status(500));
        menu.findViewById(R.id.btnAbsen).performClick();
        // A server error is reported as a code followed by the HTTP status.
        waitForDialog("E1002:500");
        server.enqueue(status(401));
        menu.findViewById(R.id.btnAbsen).performClick();
        // A 401 instead finishes the menu, clears the stored access token and starts the login
        // screen.
        waitFor(menu::isFinishing);
        assertNull(tokenManager.getToken().getAccessToken());
        assertEquals(Login2022.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void rekapPicksAMonthAndOpensItsRecap() {
        MainPresensi menu = openMenu();
        menu.findViewById(R.id.btnRekap).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Month names are indexed from zero, so index 6 is July in the default locale, and the
        // expected period is the current year followed by "-07".
        String july = new DateFormatSymbols().getShortMonths()[6];
        findByText(picker.getWindow().getDecorView(), july).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click on the positive button run before the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent recap = nextStarted();
        assertEquals(RekapV2.class.getName(), recap.getComponent().getClassName());
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "-07", recap.getStringExtra("periode"));
        assertFalse(picker.isShowing());

        menu.findViewById(R.id.btnRekap).performClick();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling closes the picker and starts nothing.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(again.isShowing());
        assertNull(nextStarted());
    }

    @Test
    public void rekapShowsTheCountersAndOneRowPerDay() throws Exception {
        grantAll();
        signIn();
        // The summary sets jhk to 2 and jmk, tk and tl1 to 1, with every other counter at 0; the
        // second day's times are the string "null", not JSON null.
        String recap = "{\"status\":true,\"data\":{\"summary\":{\"jhk\":\"2\",\"jmk\":\"1\",\"sakit\":\"0\",\"tk\":\"1\",\"izin\":\"0\","
                + "\"dinas\":\"0\",\"cltn\":\"0\",\"ctn\":\"0\",\"dst\":\"0\",\"pckt\":\"0\",\"tl1\":\"1\",\"tl2\":\"0\",\"tl3\":\"0\",\"tl4\":\"0\","
                + "\"psw1\":\"0\",\"psw2\":\"0\",\"psw3\":\"0\",\"psw4\":\"0\",\"hutri1\":\"0\",\"hutri2\":\"0\",\"tuas\":\"0\",\"tkscb\":\"0\"},"
                + "\"rekap\":[{\"dt\":\"2026-12-01\",\"wd\":\"07:45:00\",\"wp\":\"16:05:00\",\"sd\":\"TL1\",\"sp\":\"Tepat Waktu\",\"fd\":\"\",\"fp\":\"\"},"
                + "{\"dt\":\"2026-12-02\",\"wd\":\"null\",\"wp\":\"null\",\"sd\":\"Tidak Absen\",\"sp\":\"Tidak Absen\",\"fd\":\"\",\"fp\":\"\"}]}}";
        server.enqueue(json(recap));
        RekapV2 rekap = Robolectric.buildActivity(RekapV2.class, new Intent(app, RekapV2.class).putExtra("periode", "2026-12"))
                .setup().get();
        assertEquals("Daftar Hadir : Desember 2026", ((TextView) rekap.findViewById(R.id.tvTitle)).getText().toString());
        RecordedRequest request = takeRequest();
        assertEquals("/api/presensi/rekap", request.getPath());
        // The period from the intent is posted as a one-element JSON array.
        assertEquals("[\"2026-12\"]", form(request).get("data"));
        RecyclerView rows = rekap.findViewById(R.id.rvPresensi);
        // Rows arrive only after the reply is handled off the main thread, so the test polls until
        // both are there.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // Each counter is shown after a colon, so jhk 2 becomes ": 2".
        assertEquals(": 2", ((TextView) rekap.findViewById(R.id.tvJHK)).getText().toString());
        assertEquals(": 1", ((TextView) rekap.findViewById(R.id.tvTL1)).getText().toString());
        assertEquals(": 1", ((TextView) rekap.findViewById(R.id.tvTK)).getText().toString());
        // RecyclerView creates view holders only during layout, so it is measured and laid out
        // tall enough for both rows before they are fetched by position.
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 4000);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        // The day name is worked out from the date, and the month is written in Indonesian.
        assertEquals("Selasa, 1 Desember 2026", ((TextView) first.findViewById(R.id.tvTanggal)).getText().toString());
        assertEquals(": 07:45:00", ((TextView) first.findViewById(R.id.tvWM)).getText().toString());
        assertEquals(": TL1", ((TextView) first.findViewById(R.id.tvSTM)).getText().toString());
        View second = rows.findViewHolderForAdapterPosition(1).itemView;
        // A time given as the string "null" is shown as a dash.
        assertEquals(": -", ((TextView) second.findViewById(R.id.tvWM)).getText().toString());

        server.enqueue(json("{\"status\":false,\"message\":\"Periode ditutup\"}"));
        // A pull to refresh sends the same recap request again, and a false status there shows the
        // server's message.
        pull(rekap.findViewById(R.id.swipeToUpdate));
        assertEquals("/api/presensi/rekap", takeRequest().getPath());
        waitForDialog("Periode ditutup");
        server.enqueue(status(401));
        // A 401 on refresh finishes the recap screen and clears the access token.
        pull(rekap.findViewById(R.id.swipeToUpdate));
        waitFor(rekap::isFinishing);
        assertNull(tokenManager.getToken().getAccessToken());
    }

    @Test
    public void izinAndSakitAreComingBackClosesAndAMissingGrantCloses() throws Exception {
        MainPresensi menu = openMenu();
        // Both buttons show the same dialog text; each dialog is dismissed so the next click's
        // dialog is the latest one.
        for (int id : new int[]{R.id.btnIzin, R.id.btnSakit}) {
            menu.findViewById(id).performClick();
            assertEquals("Segera", dialogText());
            ShadowDialog.getLatestDialog().dismiss();
        }
        menu.findViewById(R.id.btnBack).performClick();
        // The back button finishes the menu.
        assertTrue(menu.isFinishing());

        // Opening asks for the location through Dexter, which shows its own screen for it.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Only create is run here, so the test can see the Dexter screen being started before the
        // menu resumes.
        ActivityController<MainPresensi> controller = Robolectric.buildActivity(MainPresensi.class).create();
        ShadowLooper.idleMainLooper();
        assertEquals("com.karumi.dexter.DexterActivity", nextStarted().getComponent().getClassName());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Granting before resuming lets the menu come up normally, and the permission is then
        // revoked while the menu is paused.
        controller.start().resume().visible();
        controller.pause();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // On resume the menu checks again and, finding the permission gone, requests it itself.
        controller.resume();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
        // Refusing that request makes the menu show a toast and finish.
        answerPermissions(controller.get(), false);
        assertEquals("Aplikasi ABDI Tebo membutuhkan akses GPS, Silahkan pilih Izinkan", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aPermanentLocationDenialOpensThisAppsSettings() throws Exception {
        signIn();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(MainPresensi.class).create();
        ShadowLooper.idleMainLooper();
        // Dexter asks on its own screen; the system's answer there is a denial it may not ask again.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, nextStarted()).setup().get();
        // A denial answered on the Dexter screen is treated as permanent, so the app sends the
        // user to its own details page in the system settings.
        answerPermissions(dexter, false);
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent names this app's package through a package: URI.
        assertEquals("package:id.go.syretix.abditebo", settings.getDataString());
    }
}

/*
 * Robolectric tests for the MainV2 home screen and the screens it opens. Each test works against
 * the mock web server and the token store inherited from AppTestBase. Most tests start through
 * openHome, so the screen draws its first content from the stored session. Refresh tests enqueue a
 * response before pulling the swipe layout, because each request is answered from the server queue
 * in order. Screens that MainV2 opens are checked through the intents it starts; the detail and
 * SKP screens are also built directly and inspected through their WebView shadows.
 */
package id.go.syretix.abditebo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import id.go.syretix.abditebo.activity.Login2022;
import id.go.syretix.abditebo.activity.SkpWebviewActivity;
import id.go.syretix.abditebo.activity.v2.DetailBeritaTeboV2;
import id.go.syretix.abditebo.activity.v2.MainPresensi;
import id.go.syretix.abditebo.activity.v2.MainV2;

import okio.Buffer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

public class HomeTest extends AppTestBase {

    /**
     * Permissions and the session must be in place before setup. Without grantAll, MainV2 opens
     * with the permission dialogs tested in mainV2AsksStorageCameraAndLocationInTurn instead of
     * the plain home screen.
     */
    private MainV2 openHome() {
        grantAll();
        signIn();
        return Robolectric.buildActivity(MainV2.class).setup().get();
    }

    /**
     * The cast is unchecked, so the id must belong to a TextView in the current layout.
     */
    private static String text(MainV2 main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheStoredEmployeeBannerAndNews() {
        MainV2 main = openHome();
        assertEquals("Andi Pratama", text(main, R.id.tvNama));
        assertEquals("198703122010011002", text(main, R.id.tvNIP));
        assertEquals("Analis Kepegawaian", text(main, R.id.tvJabatan));
        assertEquals("Info Presensi", text(main, R.id.tvTitleInfo));
        assertEquals("Wajib foto", text(main, R.id.tvDeskripsiInfo));
        ImageView avatar = main.findViewById(R.id.imgAvatar);
        // getCreatedFromResId shows that the avatar placeholder drawable stays in place when no
        // photo URL has been stored.
        assertEquals(R.drawable.avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rvBeritaTebo)).getAdapter().getItemCount());
    }

    /**
     * The photo URL points at the mock server and is saved before setup, so the image load becomes
     * the first recorded request. Only the request path is checked, so the content of the body
     * does not matter.
     */
    @Test
    public void aStoredPhotoUrlIsLoadedThroughGlide() throws Exception {
        grantAll();
        signIn();
        tokenManager.savePP(server.url("/files/pp.png").toString());
        server.enqueue(new okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "image/png")
                .setBody(new Buffer().write(new byte[]{(byte) 0x89, 'P', 'N', 'G'})));
        Robolectric.buildActivity(MainV2.class).setup();
        // Glide loads off the main thread, so the test polls the request count before taking the
        // request.
        waitFor(() -> server.getRequestCount() > 0);
        assertEquals("/files/pp.png", takeRequest().getPath());
    }

    @Test
    public void pullToRefreshStoresTheNewAppDataAndRedraws() throws Exception {
        MainV2 main = openHome();
        // The response holds two complete news items and a new info block.
        server.enqueue(json("{\"status\":true,\"data\":{\"beritatebo\":[{\"judul\":\"A\",\"tanggal\":\"2026-12-11\",\"imageUrl\":\"\","
                + "\"url\":\"http://berita.test/a\"},{\"judul\":\"B\",\"tanggal\":\"2026-12-12\",\"imageUrl\":\"\",\"url\":\"http://berita.test/b\"}],"
                + "\"info\":{\"title\":\"Info Baru\",\"deskripsi\":\"Baru\"}}}"));
        pull(main.findViewById(R.id.swipeToUpdate));
        RecordedRequest request = takeRequest();
        assertEquals("/api/layout/main", request.getPath());
        assertEquals("Bearer token-1", request.getHeader("Authorization"));
        // The data form field carries a JSON string, so version is read by parsing it. The Bearer
        // header shows that the refresh reuses the stored access token.
        assertEquals("20", new JSONObject(form(request).get("data")).getString("version"));
        // waitFor polls until the response has been applied on the main thread. The list size, the
        // stored app data and the stopped spinner are checked only after the title has changed.
        waitFor(() -> "Info Baru".equals(text(main, R.id.tvTitleInfo)));
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.rvBeritaTebo)).getAdapter().getItemCount());
        assertEquals("Info Baru", new JSONObject(tokenManager.getAplikasi()).getJSONObject("info").getString("title"));
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.swipeToUpdate)).isRefreshing());

        // A news item without all its keys: the items before it are listed.
        server.enqueue(json("{\"status\":true,\"data\":{\"beritatebo\":[{\"judul\":\"C\",\"tanggal\":\"2026-12-13\",\"imageUrl\":\"\","
                + "\"url\":\"http://berita.test/c\"},{\"judul\":\"D\"}],\"info\":{\"title\":\"Info C\",\"deskripsi\":\"C\"}}}"));
        pull(main.findViewById(R.id.swipeToUpdate));
        waitFor(() -> "Info C".equals(text(main, R.id.tvTitleInfo)));
        RecyclerView news = main.findViewById(R.id.rvBeritaTebo);
        // Scrolling and idling make the RecyclerView lay out every row it can bind. Exactly one
        // child, titled C, shows that item D, which lacks tanggal, imageUrl and url, produced no
        // row.
        news.scrollBy(0, 1000);
        ShadowLooper.idleMainLooper();
        assertEquals(1, news.getChildCount());
        assertEquals("C", ((TextView) news.getChildAt(0).findViewById(R.id.tvJudul)).getText().toString());
    }

    @Test
    public void refreshErrorsShowTheirCodesAnd401SignsOut() throws Exception {
        MainV2 main = openHome();
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeToUpdate);
        // Each pair is a response body and the exact dialog text it produces. A refusal shows the
        // server's message. A body without status shows E1003 followed by the JSON parser's
        // message.
        String[][] cases = {{"{\"status\":false,\"message\":\"Versi usang\"}", "Versi usang"}, {"{}", "E1003:No value for status"}};
        for (String[] c : cases) {
            server.enqueue(json(c[0]));
            pull(swipe);
            waitForDialog(c[1]);
        }
        // HTTP failures map to separate codes: 429 gives E1005 with a fixed text, and other
        // statuses give E1002 with the bare status number.
        server.enqueue(status(429));
        pull(swipe);
        waitForDialog("E1005: Server sibuk, silakan coba beberapa saat lagi");
        server.enqueue(status(503));
        pull(swipe);
        waitForDialog("E1002:503");

        // A 401 response clears the access token, finishes MainV2 and starts Login2022 with a
        // flash extra, instead of showing a dialog.
        server.enqueue(status(401));
        pull(swipe);
        waitFor(main::isFinishing);
        assertNull(tokenManager.getToken().getAccessToken());
        Intent login = nextStarted();
        assertEquals(Login2022.class.getName(), login.getComponent().getClassName());
        assertEquals("Session anda habis, silahkan login kembali", login.getStringExtra("flash"));

        // The same 401 after the user went on to another tab.
        MainV2 other = openHome();
        // The tab switch comes after the pull but before the wait, so the 401 is handled while the
        // announcements tab is selected. executePendingTransactions commits the fragment change at
        // once.
        tokenManager.savePengumuman("[]");
        server.enqueue(status(401));
        pull(other.findViewById(R.id.swipeToUpdate));
        ((BottomNavigationView) other.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.btnPengumuman);
        other.getSupportFragmentManager().executePendingTransactions();
        waitFor(other::isFinishing);
        assertEquals(Login2022.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void tappingNewsOpensItsPageWithTheIndonesianDate() {
        MainV2 main = openHome();
        RecyclerView news = main.findViewById(R.id.rvBeritaTebo);
        // findViewHolderForAdapterPosition relies on setup having laid out the list; position 0 is
        // the single stored news item.
        news.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = nextStarted();
        assertEquals(DetailBeritaTeboV2.class.getName(), intent.getComponent().getClassName());

        // The detail screen is built from the exact intent MainV2 started, so the title, date and
        // address checked below are whatever that intent carried.
        DetailBeritaTeboV2 detail = Robolectric.buildActivity(DetailBeritaTeboV2.class, intent).setup().get();
        assertEquals("Pasar Rakyat", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        // The date appears in Indonesian as weekday, day, month name and year.
        assertEquals("Kamis, 10 Desember 2026", ((TextView) detail.findViewById(R.id.tvTanggal)).getText().toString());
        assertEquals("http://berita.test/1", shadowOf((WebView) detail.findViewById(R.id.wvBeritaTebo)).getLastLoadedUrl());
    }

    @Test
    public void shortcutCardsOpenTheirScreensOrSaySoon() {
        MainV2 main = openHome();
        main.findViewById(R.id.btnAbsensi).performClick();
        assertEquals(MainPresensi.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.btnSKP).performClick();
        Intent skp = nextStarted();
        assertEquals(SkpWebviewActivity.class.getName(), skp.getComponent().getClassName());
        assertEquals("https://skp.syretix.go.id/", skp.getStringExtra("URL"));
        // The Surat and Arsip cards show one message, and the Lapor and Masukan Saran cards show
        // another. Each dialog is dismissed before the next card is clicked.
        int[][] soon = {{R.id.btnSurat}, {R.id.btnArsip}};
        for (int[] card : soon) {
            main.findViewById(card[0]).performClick();
            assertEquals("Segera", dialogText());
            ShadowDialog.getLatestDialog().dismiss();
        }
        for (int card : new int[]{R.id.btnLapor, R.id.btnMasukanSaran}) {
            main.findViewById(card).performClick();
            assertEquals("Dalam pengembangan", dialogText());
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void mainV2AsksStorageCameraAndLocationInTurn() throws Exception {
        // grantAll is not called, so every permission starts out missing and MainV2 asks for them
        // in a fixed order: storage, camera, then location.
        signIn();
        MainV2 main = Robolectric.buildActivity(MainV2.class).setup().get();
        String[][] order = {
                {Manifest.permission.WRITE_EXTERNAL_STORAGE, "Aplikasi ini membutuhkan izin untuk membaca data"},
                {Manifest.permission.CAMERA, "Aplikasi ini membutuhkan izin untuk menggunakan Kamera"},
                {Manifest.permission.ACCESS_FINE_LOCATION, "Aplikasi ini membutuhkan izin untuk mendapatkan koordinat"}};
        // Each round checks the explanation dialog, confirms with btnOK, checks that the system
        // request names that permission, and then answers it as granted. The next explanation
        // appears only after that answer.
        for (String[] step : order) {
            assertEquals(step[1], dialogText());
            click(ShadowDialog.getLatestDialog(), R.id.btnOK);
            assertEquals(step[0], shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
            answerPermissions(main, true);
        }
        // After the last grant no dialog text is left and the screen stays open.
        assertNull(dialogText());
        assertFalse(main.isFinishing());

        // With camera denied again, a new MainV2 shows its dialog, and choosing btnNO finishes the
        // activity.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        MainV2 again = Robolectric.buildActivity(MainV2.class).setup().get();
        click(ShadowDialog.getLatestDialog(), R.id.btnNO);
        assertTrue(again.isFinishing());
    }

    @Test
    public void skpPageLoadsRefreshesAndWalksBack() throws Exception {
        // The URL extra is passed directly, the same way the SKP card passes it.
        SkpWebviewActivity skp = Robolectric.buildActivity(SkpWebviewActivity.class,
                new Intent(app, SkpWebviewActivity.class).putExtra("URL", "https://skp.syretix.go.id/")).setup().get();
        ShadowWebView web = shadowOf((WebView) skp.findViewById(R.id.wv_skp));
        assertEquals("https://skp.syretix.go.id/", web.getLastLoadedUrl());
        SwipeRefreshLayout swipe = skp.findViewById(R.id.swipeRefresh);
        // Refreshing stays true after setup until onPageFinished is called by hand, because
        // Robolectric's WebView never finishes loading a page by itself.
        assertTrue(swipe.isRefreshing());
        web.getWebViewClient().onPageFinished(skp.findViewById(R.id.wv_skp), "https://skp.syretix.go.id/");
        // Loaded: the spinner stops and the page can be pulled down again.
        assertFalse(swipe.isRefreshing());
        assertTrue(swipe.isEnabled());
        // The new client object after the pull shows that a refresh installs a fresh WebViewClient
        // and reloads the same address.
        Object firstClient = web.getWebViewClient();
        pull(skp.findViewById(R.id.swipeRefresh));
        assertNotSame(firstClient, web.getWebViewClient());
        assertEquals("https://skp.syretix.go.id/", web.getLastLoadedUrl());

        // Back moves through WebView history while the page can go back. Only when there is no
        // history does onBackPressed finish the activity.
        web.setCanGoBack(true);
        skp.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(skp.isFinishing());
        web.setCanGoBack(false);
        skp.onBackPressed();
        assertTrue(skp.isFinishing());
    }
}

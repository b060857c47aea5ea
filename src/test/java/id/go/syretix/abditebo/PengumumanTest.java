/*
 * Checks the announcements tab of the main screen against a mock server and the token manager's
 * cache. Each test opens the tab through openTab, which grants permissions, signs in, builds the
 * main activity and selects the announcements item; rows then counts what the list shows. A cached
 * list is drawn with no request at all. With no cache the tab posts to the announcements endpoint
 * and stores the reply as the new cache, and a 401 signs the user out and starts the login screen.
 * Tapping a row hands its fields to the detail screen, which shows the title, a reformatted
 * timestamp and the body in a WebView.
 */
package id.go.syretix.abditebo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import id.go.syretix.abditebo.activity.Login2022;
import id.go.syretix.abditebo.activity.v2.DetailPengumumanV2;
import id.go.syretix.abditebo.activity.v2.MainV2;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

public class PengumumanTest extends AppTestBase {

    /**
     * A one-item reply whose summary holds markup and whose body holds '#' and '%', so the detail
     * test can check that these characters reach the WebView intact.
     */
    private static final String ONE = "[{\"id\":\"1\",\"judul\":\"Apel Pagi\",\"ringkasan\":\"Wajib <b>apel</b>\","
            + "\"isi\":\"<p style='color:#1565c0'>Apel pagi setiap Senin, 100% hadir</p>\",\"tanggal\":\"2026-12-14 07:00:00\"}]";

    private MainV2 openTab() {
        grantAll();
        signIn();
        MainV2 main = Robolectric.buildActivity(MainV2.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.btnPengumuman);
        // Idling the main looper lets the fragment transaction from the tab switch commit before
        // the caller looks for the list.
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static int rows(MainV2 main) {
        RecyclerView list = main.findViewById(R.id.rvPengumuman);
        // Before any data is bound the list has no adapter, and that counts as zero rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void aCachedListIsDrawnWithoutAsking() {
        tokenManager.savePengumuman(ONE);
        MainV2 main = openTab();
        assertEquals(1, rows(main));
        // Zero recorded requests shows that the cached JSON alone filled the list.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void withoutACacheItIsFetchedAndPullToRefreshFetchesAgain() throws Exception {
        server.enqueue(json("{\"status\":true,\"data\":" + ONE + "}"));
        MainV2 main = openTab();
        RecordedRequest request = takeRequest();
        assertEquals("/api/pengumuman", request.getPath());
        Map<String, String> fields = form(request);
        assertEquals("20", fields.get("version"));
        assertEquals("[]", fields.get("data"));
        assertEquals(5, new JSONArray(fields.get("loginfo")).length());
        // The reply is handled off the main thread, so the test polls until the row appears
        // instead of checking at once.
        waitFor(() -> rows(main) == 1);
        assertEquals(1, new JSONArray(tokenManager.getPengumuman()).length());

        server.enqueue(json("{\"status\":true,\"data\":[]}"));
        pull(main.findViewById(R.id.swipeToUpdate));
        // An empty data array empties both the list and the cache, which then holds "[]".
        waitFor(() -> rows(main) == 0);
        assertEquals("[]", tokenManager.getPengumuman());

        server.enqueue(status(401));
        pull(main.findViewById(R.id.swipeToUpdate));
        waitFor(main::isFinishing);
        assertNull(tokenManager.getToken().getAccessToken());
        assertEquals(Login2022.class.getName(), nextStarted().getComponent().getClassName());

        // The same 401 after the user went back to the home tab.
        tokenManager.savePengumuman(null);
        // Clearing the cache makes this new tab fetch again, and the 401 is queued only after the
        // home tab is showing, so the reply to that pending fetch arrives while the announcements
        // fragment is off screen and must still sign the user out.
        MainV2 other = openTab();
        ((BottomNavigationView) other.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.btnHome);
        other.getSupportFragmentManager().executePendingTransactions();
        server.enqueue(status(401));
        waitFor(other::isFinishing);
        assertEquals(Login2022.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void tappingOneOpensItsTitleDateAndBody() {
        tokenManager.savePengumuman(ONE);
        MainV2 main = openTab();
        ((RecyclerView) main.findViewById(R.id.rvPengumuman)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = nextStarted();
        assertEquals(DetailPengumumanV2.class.getName(), intent.getComponent().getClassName());

        DetailPengumumanV2 detail = Robolectric.buildActivity(DetailPengumumanV2.class, intent).setup().get();
        assertEquals("Apel Pagi", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        // The stored timestamp is rewritten with the Indonesian month name and a WIB suffix.
        assertEquals("14 Desember 2026, 07:00:00 WIB", ((TextView) detail.findViewById(R.id.tvTanggal)).getText().toString());
        ShadowWebView.LoadData body = shadowOf((WebView) detail.findViewById(R.id.wvPengumuman)).getLastLoadData();
        // The body is passed to the WebView base64 encoded, so decoding it must give back the
        // exact markup, including the '#' and '%' that unencoded loadData content treats
        // specially.
        assertEquals("base64", body.encoding);
        assertEquals("<p style='color:#1565c0'>Apel pagi setiap Senin, 100% hadir</p>",
                new String(Base64.decode(body.data, Base64.DEFAULT), StandardCharsets.UTF_8));
    }
}

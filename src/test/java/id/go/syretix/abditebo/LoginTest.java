/*
 * Robolectric tests for the Login2022 sign-in screen. They cover the form fields sent to the login
 * endpoint and how each server answer or network failure is shown. They also cover the direct jump
 * to MainV2 when a token is already stored, and the permission prompts asked one at a time.
 * signInWith fills both inputs and clicks the login button, and each request is answered by a
 * response enqueued beforehand. Stored results are read back through the inherited tokenManager.
 */
package id.go.syretix.abditebo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.google.android.material.textfield.TextInputLayout;

import id.go.syretix.abditebo.activity.Login2022;
import id.go.syretix.abditebo.activity.v2.MainV2;
import id.go.syretix.abditebo.apihelper.AppHelper;

import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTestBase {

    /**
     * A successful login body built from the PEGAWAI and APLIKASI fixtures shared with
     * AppTestBase, with pp set to JSON null.
     */
    private static final String SIGNED_IN = "{\"status\":true,\"message\":\"Login berhasil\",\"data\":{\"access_token\":\"a-1\","
            + "\"refresh_token\":\"r-1\",\"pegawai\":" + PEGAWAI + ",\"aplikasi\":" + APLIKASI + ",\"pp\":null}}";

    private Login2022 open() {
        return Robolectric.buildActivity(Login2022.class).setup().get();
    }

    /**
     * Text is set through getEditText, so each TextInputLayout must wrap an EditText. The click
     * runs the empty-field check and, when both fields are filled, sends the request.
     */
    private static void signInWith(Login2022 login, String nip, String password) {
        ((TextInputLayout) login.findViewById(R.id.etNIP)).getEditText().setText(nip);
        ((TextInputLayout) login.findViewById(R.id.etPass)).getEditText().setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void rightNipAndPasswordStoreTheSessionAndOpenMainV2() throws Exception {
        grantAll();
        server.enqueue(json(SIGNED_IN));
        Login2022 login = open();
        signInWith(login, "198703122010011002", "tebo2022");

        RecordedRequest request = takeRequest();
        assertEquals("/api/login", request.getPath());
        Map<String, String> fields = form(request);
        assertEquals("198703122010011002", fields.get("username"));
        assertEquals("tebo2022", fields.get("password"));
        assertEquals("20", fields.get("version"));
        // device_id and model are compared with values AppHelper computes inside the test, so the
        // check holds on any emulated device. loginfo repeats device_id inside a JSON string.
        assertEquals(new AppHelper().getAndroidID(app), fields.get("device_id"));
        assertEquals(new AppHelper().getDeviceName(), fields.get("model"));
        assertEquals(fields.get("device_id"), new JSONObject(fields.get("loginfo")).getString("device_id"));

        waitFor(login::isFinishing);
        assertEquals("a-1", tokenManager.getToken().getAccessToken());
        assertEquals("Andi Pratama", new JSONObject(tokenManager.getData()).getString("nama_lengkap"));
        assertEquals("Info Presensi", new JSONObject(tokenManager.getAplikasi()).getJSONObject("info").getString("title"));
        // A null pp ends up stored as the text null, and the photo date as 1.
        assertEquals("null", tokenManager.getPP());
        assertEquals("1", tokenManager.getPPDate());
        assertEquals(MainV2.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void emptyNipOrPasswordSendsNothing() {
        grantAll();
        Login2022 login = open();
        // Either empty field stops the request before it is sent, and a request count of 0
        // confirms that nothing reached the server.
        signInWith(login, "", "tebo2022");
        assertEquals("NIP dan Password tidak boleh kosong", waitForDialog("NIP dan Password tidak boleh kosong"));
        signInWith(login, "198703122010011002", "");
        assertEquals("NIP dan Password tidak boleh kosong", dialogText());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void refusalsAndErrorsShowTheirMessages() throws Exception {
        grantAll();
        Login2022 login = open();
        server.enqueue(json("{\"status\":false,\"message\":\"NIP atau Password salah\"}"));
        signInWith(login, "198703122010011002", "salah");
        waitForDialog("NIP atau Password salah");

        // Each pair is a status code and the dialog it produces. Unlike on the home screen, a 401
        // here shows an E1006 dialog.
        String[][] cases = {{"401", "E1006: Unauthorized"}, {"429", "E1005: Server sibuk, silakan coba beberapa saat lagi"},
                {"500", "E1002:500"}};
        for (String[] c : cases) {
            server.enqueue(status(Integer.parseInt(c[0])));
            signInWith(login, "198703122010011002", "tebo2022");
            waitForDialog(c[1]);
        }
        // 422 only closes the progress dialog.
        server.enqueue(status(422));
        signInWith(login, "198703122010011002", "tebo2022");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());

        // Shutting down the server makes the connection fail, giving an E1001 message checked only
        // by its prefix. No token is stored and the screen stays open.
        server.shutdown();
        signInWith(login, "198703122010011002", "tebo2022");
        waitFor(() -> dialogText() != null && dialogText().startsWith("E1001:Gagal terhubung ke server."));
        assertNull(tokenManager.getToken().getAccessToken());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aStoredTokenGoesStraightToMainV2() {
        grantAll();
        // A session stored before setup makes Login2022 finish immediately and start MainV2
        // without sending a request.
        signIn();
        Login2022 login = open();
        assertTrue(login.isFinishing());
        Intent next = nextStarted();
        assertEquals(MainV2.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void permissionPromptsComeOneAtATimeAndDecliningCloses() throws Exception {
        // grantAll is not called, so all four permissions start out missing. Login2022 asks for
        // phone state first, then for storage, camera and location, with storage wording that
        // differs from MainV2's.
        Login2022 login = open();
        String[][] order = {
                {Manifest.permission.READ_PHONE_STATE, "Aplikasi ini membutuhkan izin untuk membaca data perangkat"},
                {Manifest.permission.WRITE_EXTERNAL_STORAGE, "Aplikasi ini membutuhkan izin untuk membaca data penyimpanan"},
                {Manifest.permission.CAMERA, "Aplikasi ini membutuhkan izin untuk menggunakan Kamera"},
                {Manifest.permission.ACCESS_FINE_LOCATION, "Aplikasi ini membutuhkan izin untuk mendapatkan koordinat"}};
        for (String[] step : order) {
            assertEquals(step[1], dialogText());
            click(ShadowDialog.getLatestDialog(), R.id.btnOK);
            assertEquals(step[0], shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
            answerPermissions(login, true);
        }
        // After the last grant the latest dialog is closed and the screen stays open.
        Dialog last = ShadowDialog.getLatestDialog();
        assertFalse(last.isShowing());
        assertFalse(login.isFinishing());

        // Only camera is denied now, so a new screen shows the camera prompt first, and btnNO
        // finishes it.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        Login2022 again = open();
        assertEquals("Aplikasi ini membutuhkan izin untuk menggunakan Kamera", dialogText());
        click(ShadowDialog.getLatestDialog(), R.id.btnNO);
        assertTrue(again.isFinishing());

        // Denying at the system prompt closes the screen too.
        Login2022 third = open();
        // camera is still denied here, so btnOK leads to the system request, which is answered as
        // denied.
        click(ShadowDialog.getLatestDialog(), R.id.btnOK);
        answerPermissions(third, false);
        assertTrue(third.isFinishing());
    }
}

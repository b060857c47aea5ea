/*
 * The host's part of starting the app here, where Robolectric stands in for the device: it starts
 * the stand-in API server (stubs/server), points the app at it through the base-URL setting,
 * initialises Firebase and ML Kit (a device does it through their init providers, which Robolectric
 * does not run), starts the launcher activity the manifest names and saves what it shows to
 * target/start-screen.png. No taps: what happens next is the app's own.
 *
 * Run: mvn -q test -Dtest=StartApp   (-Dabditebo.port=PORT keeps the server on a fixed port)
 */
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.firebase.FirebaseApp;
import com.google.mlkit.common.sdkinternal.MlKitContext;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(Integer.getInteger("abditebo.port", 0), Paths.get("stubs/server/seed.json"));
        System.setProperty("abditebo.api.url", server.baseUrl());
        System.out.println("Stand-in API server at " + server.baseUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            FirebaseApp.initializeApp(app);
            MlKitContext.initializeIfNeeded(app);
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            ShadowLooper.idleMainLooper();

            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started " + launcher.getName() + "; its screen is in target/start-screen.png");
        } finally {
            server.stop();
        }
    }
}

package id.go.syretix.abditebo;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.Lifecycle;

import com.google.firebase.FirebaseApp;

import id.go.syretix.abditebo.activity.Login2022;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void login() {
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        ActivityController<Login2022> c = Robolectric.buildActivity(Login2022.class).setup();
        assertEquals(Lifecycle.State.RESUMED, c.get().getLifecycle().getCurrentState());
    }
}

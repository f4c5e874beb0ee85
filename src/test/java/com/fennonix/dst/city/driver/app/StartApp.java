/*
 * Runs as one test driven by system properties: an optional login property of the form
 * mobile:password signs in first, and a launcher property of owner starts the owner home instead
 * of the splash screen. From the launched screen it follows each started activity as long as the
 * current one is finishing, lets the main looper run for three seconds of wall time, draws the
 * final screen into a 1080×1920 PNG at target/screen.png and prints its class name and texts.
 */
package com.fennonix.dst.city.driver.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.fennonix.dst.city.driver.app.ui.LoginActivity;
import com.fennonix.dst.city.driver.app.ui.OwnerMainActivity;
import com.fennonix.dst.city.driver.app.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The start command's host part: starts a launcher entry, follows where it leads, then shows and prints the screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        device();
        String login = System.getProperty("login", "");
        if (!login.isEmpty()) {
            // The part before the first colon becomes the mobile and the part after it the
            // password; a value with no colon fails at the split's index 1.
            Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) screen.findViewById(R.id.et_user_name)).setText(login.split(":")[0]);
            ((EditText) screen.findViewById(R.id.et_user_pass)).setText(login.split(":")[1]);
            screen.findViewById(R.id.btn_login).performClick();
            // Login is over once a token is set or any toast, such as a refusal, has appeared.
            waitFor("login", () -> !MyApplication.token.isEmpty() || !toast().isEmpty());
        }
        Class<? extends Activity> launcher = "owner".equals(System.getProperty("launcher")) ? OwnerMainActivity.class : SplashActivity.class;
        Activity screen = Robolectric.buildActivity(launcher, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app(), launcher.getName())).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent intent;
        // Only a finishing screen is left behind: a splash that forwards to the home screen is
        // followed, while a screen that started something but stays open is kept as the one to
        // show.
        while ((intent = shadowOf(screen).getNextStartedActivity()) != null && screen.isFinishing()) {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        }
        // Idling every 50 ms for three seconds of wall-clock time runs whatever gets posted to the
        // main looper meanwhile, such as handlers of network answers.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = screen.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly the bitmap's 1080 by 1920 before
        // drawing; the native graphics mode set on the class makes the draw produce real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN " + screen.getClass().getSimpleName() + ": " + screen(screen));
    }
}

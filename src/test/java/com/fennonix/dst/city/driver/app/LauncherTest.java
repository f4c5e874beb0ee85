/*
 * Checks that launching the app with no saved token leads from the splash screen to login. The
 * main looper runs two seconds ahead so the splash screen's timed hand-off can fire. The splash
 * screen must then be finishing and the login screen must show 登录.
 */
package com.fennonix.dst.city.driver.app;

import android.os.Looper;

import com.fennonix.dst.city.driver.app.ui.LoginActivity;
import com.fennonix.dst.city.driver.app.ui.SplashActivity;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LauncherTest extends AppTest {

    @Test
    public void launcherLeadsToLoginWhenNoTokenIsSaved() {
        SplashActivity splash = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LoginActivity login = next(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());
        assertTrue(screen(login).contains("登录"));
    }
}

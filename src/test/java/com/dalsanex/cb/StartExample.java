/*
 * Launches main, points it at a PTT server on this machine and starts the service. It then runs
 * about three seconds of real and looper time, in 30 steps of 100 ms, and prints each main screen
 * field as "name: text".
 */
package com.dalsanex.cb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Not a test: starts the app on Robolectric against the PTT server on this machine and prints the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        AppTest.launch();
        AppTest.setting("server_ip", "127.0.0.1");
        AppTest.startService();
        for (int i = 0; i < 30; i++) {
            android.os.SystemClock.sleep(100);
            AppTest.idle(100);
        }
        for (int id : new int[]{R.id.channel_name, R.id.user_description, R.id.stat1, R.id.chanusers, R.id.connnection_stat})
            System.out.println(main.mostCurrent.getResources().getResourceEntryName(id) + ": " + AppTest.text(id));
    }
}

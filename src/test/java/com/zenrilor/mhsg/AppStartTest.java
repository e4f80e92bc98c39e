/*
 * Starts the app through the launcher host and checks that the home tab shows. It also recreates
 * MainActivity, as on rotation, and checks that the chosen tab is kept and that no text from
 * another tab remains once the user switches back home.
 */
package com.zenrilor.mhsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import launcher.Host;

import org.junit.Test;

public class AppStartTest extends AppTest {

    @Test
    public void launcherActivityShowsTheHomeTab() throws Exception {
        Host host = Host.start();
        assertTrue(host.front() instanceof MainActivity);
        assertEquals("首页", ((TextView) host.view("tv_title")).getText().toString());
    }

    @Test
    public void turnedDeviceShowsTheSameTabOnce() throws Exception {
        Host host = Host.start();
        host.tap("rb4");
        // screen() returns the visible texts joined by " | ", as the startsWith check below shows;
        // this snapshot of the 我的 tab is compared after recreation.
        String mine = host.screen();
        // Turned, the system recreates the activity from its saved state.
        host.front().recreate();
        // Lets the recreated activity finish restoring before its screen is read.
        host.idle();
        assertEquals(mine, host.screen());
        host.tap("rb1");
        assertTrue(host.screen().startsWith("首页 | 校园公告"));
        // The home screen must not also show 我的主页, which would mean a copy of the 我的 page was left
        // behind after recreation.
        assertFalse(host.screen().contains("我的主页"));
    }
}

package com.zenrilor.mhsg;

import static org.junit.Assert.assertEquals;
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
}

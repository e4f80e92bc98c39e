/*
 * Drives the camera screens after logging in. LookBBActivitys shows one tile per device of the
 * current class in video_container, moves its single mVideoView into whichever tile is played, and
 * replaces the tiles when another class is picked through iv_right. Two quick taps on the playing
 * tile, or a turn to landscape, open a full-screen activity that gets the device in its "watch"
 * extra. The active network type is set before the screen opens, to reach or skip the Wi-Fi
 * question. The main looper clock is advanced to control the gap between taps. Tests also check
 * that closed screens let go of their SDK client and their sensor listener.
 */
package com.zenrilor.mhsg.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.zenrilor.mhsg.AppTest;
import com.zenrilor.mhsg.MainActivity;
import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.bean.VideoBean;
import com.vs98.vsclient.MainForm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import launcher.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Camera monitoring: a class's devices as tiles, one player moving between them, full screen. */
// Instrumented so that the screens' System.currentTimeMillis follows the looper clock.
@Config(instrumentedPackages = "com.zenrilor.mhsg.activity.home")
public class CameraTest extends AppTest {

    /** Opens 监控 from the home page, the phone on Wi-Fi or on the mobile network. */
    private static Host open(boolean wifi) throws Exception {
        // The active network has to be set before the screen opens, since the Wi-Fi question
        // depends on it: TYPE_WIFI skips the question and TYPE_MOBILE brings it up.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
        Host host = loggedIn();
        host.tap("rb1");
        host.tap("tv_bb");
        return host;
    }

    private static ViewGroup tiles(Host host) {
        // Looked up on every call because the container belongs to whichever activity is in front
        // at that moment.
        return (LinearLayout) host.front().findViewById(R.id.video_container);
    }

    private static List<String> titles(Host host) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tiles(host).getChildCount(); i++) {
            // Each tile's own tv_title is read, so the list follows tile order.
            out.add(((TextView) tiles(host).getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return out;
    }

    private static FrameLayout video(Host host, int tile) {
        return (FrameLayout) tiles(host).getChildAt(tile).findViewById(R.id.video);
    }

    private static void play(Host host, int tile) {
        // idle runs the click and whatever it posts before the test inspects the player.
        tiles(host).getChildAt(tile).findViewById(R.id.iv_play).performClick();
        host.idle();
    }

    /** A tap on the view after the given pause. */
    private static void tapAfter(Host host, long ms, View view) {
        // Moving the main looper clock forward is the pause; with the screens instrumented their
        // timestamps move with it, so gaps of 0 and then 300 ms count as a quick pair and 1500 ms
        // does not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        view.performClick();
        host.idle();
    }

    private static String watched(Host host) {
        // The device id that the full-screen activity received in its "watch" extra.
        return ((VideoBean.DataBean) host.front().getIntent().getSerializableExtra("watch")).getDeviceid();
    }

    /** The stream fills the full-screen layout. */
    private static View filling(Host host, View video) {
        // The player must have been moved into the full-screen fl container and sized MATCH_PARENT
        // both ways.
        assertSame(host.front().findViewById(R.id.fl), video.getParent());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().height);
        return video;
    }

    @Test
    public void tilesOfAClassPlayOneAtATime() throws Exception {
        Host host = open(true);
        // The seeded first class has two devices, so two tiles.
        host.waitFor(() -> tiles(host).getChildCount() == 2);
        assertEquals(Arrays.asList("小一班教室", "小一班操场"), titles(host));
        LookBBActivitys screen = (LookBBActivitys) host.front();
        // Playing tile 0 sets mOpenVideo and moves the one mVideoView into that tile's video
        // frame.
        play(host, 0);
        assertTrue(screen.mOpenVideo);
        assertSame(video(host, 0), screen.mVideoView.getParent());
        // Tile 0's background before anything else played, kept to compare after the player moves
        // away.
        Drawable plain = video(host, 0).getBackground();

        // Playing tile 1 moves the player there, and tile 0 gets a new BitmapDrawable background
        // in place of its earlier one.
        play(host, 1);
        assertSame(video(host, 1), screen.mVideoView.getParent());
        assertNotSame(plain, video(host, 0).getBackground());
        assertTrue(video(host, 0).getBackground() instanceof BitmapDrawable);

        // iv_right opens the class list; item 1 picks the second class, whose single device
        // replaces both tiles.
        host.tap("iv_right");
        host.item("videos_lv", 1);
        host.waitFor(() -> titles(host).equals(Arrays.asList("中一班教室")));
    }

    @Test
    public void offWifiAsksWhetherToStop() throws Exception {
        Host host = open(false);
        // On the mobile network the screen asks whether to stop; the screen text is the question
        // and both button labels.
        host.waitFor(() -> host.screen().equals("现在未使用wifi环境，是否停止？ | 取消 | 确定"));
        // Cancelling keeps the screen open and its tiles load as usual.
        host.tap("bt_cancel");
        host.waitFor(() -> tiles(host).getChildCount() == 2);
        // After going back and reopening, the question is asked again.
        host.back();
        host.tap("tv_bb");
        host.waitFor(() -> host.screen().startsWith("现在未使用wifi环境"));
        // Confirming leaves the camera screen for MainActivity.
        host.tap("bt_call");
        assertTrue(host.front() instanceof MainActivity);
    }

    @Test
    public void classWithoutDevicesShowsNoTiles() throws Exception {
        // Removes every device with cid "1", walking backwards so a removal does not shift entries
        // still to be checked.
        JsonArray devices = server.data().getAsJsonArray("devices");
        for (int i = devices.size() - 1; i >= 0; i--) {
            if (devices.get(i).getAsJsonObject().get("cid").getAsString().equals("1")) devices.remove(i);
        }
        Host host = open(true);
        // There is no tile count to wait for, so the host is settled before the check.
        host.settle();
        assertEquals(0, tiles(host).getChildCount());
        // With no tile, no player is created at all.
        assertNull(((LookBBActivitys) host.front()).mVideoView);
    }

    @Test
    public void schoolWithoutClassesShowsNoTiles() throws Exception {
        // An empty classes array must still let the screen open, with no tiles.
        server.data().add("classes", new JsonArray());
        Host host = open(true);
        host.settle();
        assertTrue(host.front() instanceof LookBBActivitys);
        assertEquals(0, tiles(host).getChildCount());
    }

    @Test
    public void anotherClassStopsThePlayingDevice() throws Exception {
        Host host = open(true);
        host.waitFor(() -> tiles(host).getChildCount() == 2);
        LookBBActivitys screen = (LookBBActivitys) host.front();
        // Tile 1 plays; switching class must stop it, so mOpenVideo reads false afterwards.
        play(host, 1);
        host.tap("iv_right");
        host.item("videos_lv", 1);
        host.waitFor(() -> titles(host).equals(Arrays.asList("中一班教室")));
        assertFalse(screen.mOpenVideo);
        // Turning to landscape with nothing playing keeps the same activity instead of going full
        // screen.
        host.turn(90);
        assertSame(screen, host.front());

        // Playing the new class's only tile and turning opens full screen on its device 2001.
        play(host, 0);
        host.turn(270);
        assertEquals("2001", watched(host));
    }

    @Test
    public void fullScreenOnTwoQuickTapsOrLandscape() throws Exception {
        Host host = open(true);
        host.waitFor(() -> tiles(host).getChildCount() == 2);
        LookBBActivitys screen = (LookBBActivitys) host.front();
        play(host, 1);
        // Taps 0 and 1500 ms apart are too slow a pair, so the tile screen stays in front.
        tapAfter(host, 0, video(host, 1));
        tapAfter(host, 1500, video(host, 1));
        assertSame(screen, host.front());
        // A third tap 300 ms after the second forms a quick pair with it and opens
        // ScreenLookBBActivity on device 1002.
        tapAfter(host, 300, video(host, 1));
        assertTrue(host.front() instanceof ScreenLookBBActivity);
        assertEquals("1002", watched(host));
        View full = filling(host, ((ScreenLookBBActivity) host.front()).videoView);
        // Two quick taps on the full-screen player return to the tile screen.
        tapAfter(host, 0, full);
        tapAfter(host, 300, full);
        assertSame(screen, host.front());

        // Landscape opens ScreenLookBBActivitys for the same device, and portrait returns to the
        // tiles.
        host.turn(90);
        assertTrue(host.front() instanceof ScreenLookBBActivitys);
        assertEquals("1002", watched(host));
        filling(host, ((ScreenLookBBActivitys) host.front()).videoView);
        host.turn(0);
        assertSame(screen, host.front());
        // The other landscape direction also goes full screen, and two quick taps leave it.
        host.turn(270);
        full = filling(host, ((ScreenLookBBActivitys) host.front()).videoView);
        tapAfter(host, 0, full);
        tapAfter(host, 300, full);
        assertSame(screen, host.front());
    }

    @Test
    public void closedScreensLetGoOfStreamsAndSensor() throws Exception {
        Host host = open(true);
        host.waitFor(() -> tiles(host).getChildCount() == 2);
        play(host, 0);
        tapAfter(host, 0, video(host, 0));
        tapAfter(host, 300, video(host, 0));
        ScreenLookBBActivity full = (ScreenLookBBActivity) host.front();
        tapAfter(host, 0, full.videoView);
        tapAfter(host, 300, full.videoView);
        // A false from OpenChannel on the closed screen's client is taken as proof that the screen
        // released its stream.
        assertFalse(full.mClientSDK.OpenChannel("1001", 0));

        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        // Listener count with only the tile screen open, compared after the landscape screen has
        // closed.
        int listening = shadowOf(sensors).getListeners().size();
        host.turn(90);
        ScreenLookBBActivitys turned = (ScreenLookBBActivitys) host.front();
        host.turn(0);
        assertFalse(turned.mClientSDK.OpenChannel("1001", 0));
        // An unchanged count means the closed landscape screen removed the sensor listener it
        // added.
        assertEquals(listening, shadowOf(sensors).getListeners().size());
        // Held before going back so that the tile screen's client can be checked after that screen
        // closes.
        MainForm tiled = ((LookBBActivitys) host.front()).mClientSDK;
        host.back();
        assertFalse(tiled.OpenChannel("1001", 0));
    }
}

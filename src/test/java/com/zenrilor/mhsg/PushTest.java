/*
 * Feeds push payloads into the app through the host's push and open calls and checks the results:
 * the unread badge, the stored mail count, the re-login dialog and the logged-in state. It also
 * checks the alias and tags the app registers with JPushInterface, which the tests read from that
 * class's static fields. Each test first sets those fields to null, so any value seen later was
 * written during that test, whether by login, by a start with a stored headmaster, or after a
 * denied permission.
 */
package com.zenrilor.mhsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zenrilor.mhsg.activity.home.NoticeActivity;
import com.zenrilor.mhsg.activity.login.LoginActivity;
import com.zenrilor.mhsg.util.CommonUtils;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.ShareUtil;

import java.util.ArrayList;
import java.util.Arrays;

import launcher.Host;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Push messages as the push service delivers them, and the tags the app registers. */
public class PushTest extends AppTest {

    @Before
    public void noRegistration() {
        // null means nothing has been registered yet; storedHeadmasterIsTaggedAtStart checks
        // exactly that after a fresh start.
        JPushInterface.alias = null;
        JPushInterface.tags = null;
    }

    private static String badge(Host host) {
        // A hidden badge reads as "", so a number appears only while tv_num is shown.
        return host.view("tv_num").isShown() ? ((TextView) host.view("tv_num")).getText().toString() : "";
    }

    private static boolean loggedInFlag() {
        // Read fresh on each call, so it reflects the latest write made by the push handling.
        return (boolean) ShareUtil.getShare(Appcation.context, Constant.LOGIN, 2);
    }

    @Test
    public void pushesReachTheApp() throws Exception {
        Host host = loggedIn();
        // Tags are the device UUID followed by "master" plus the headmaster's sid, and the alias
        // is the account; here sid 1 gives master1 and the account is master01.
        assertEquals(Arrays.asList(CommonUtils.getMyUUID(Appcation.context), "master1"),
                new ArrayList<>(JPushInterface.tags));
        assertEquals("master01", JPushInterface.alias);
        host.tap("rb1");
        // With no stored count, one type 11 push shows a badge of 1.
        host.push("{\"msgType\":11}");
        assertEquals("1", badge(host));

        host.tap("tv_natice");
        assertTrue(host.front() instanceof NoticeActivity);
        // Opening a notification with empty extras from NoticeActivity lands back on MainActivity.
        host.open("{}");
        assertTrue(host.front() instanceof MainActivity);

        host.push("{\"msgType\":99}");
        // Type 99 shows the re-login dialog: its message and both button labels, in screen order;
        // bt_call then goes to LoginActivity.
        assertEquals("重新登录 | 取消 | 确定", host.screen());
        host.tap("bt_call");
        assertTrue(host.front() instanceof LoginActivity);
    }

    @Test
    public void messageTypes() throws Exception {
        Host host = loggedIn();
        // A stored count of 4 makes the next type 11 push show 5, so the badge adds to the stored
        // value instead of restarting at 1.
        ShareUtil.Share(Appcation.context, Constant.GETMAILNUM, 4, 2);
        host.tap("rb1");
        host.push("{\"msgType\":11}");
        assertEquals("5", badge(host));
        // The new total is also written back to preferences.
        assertEquals(5, ShareUtil.getShare(Appcation.context, Constant.GETMAILNUM, 3));

        // Type 7 and a payload with no msgType leave the count and the login flag alone and open
        // no window, since the front view is still the activity's own decor view.
        host.push("{\"msgType\":7}");
        host.push("{\"text\":\"hello\"}");
        assertEquals(5, ShareUtil.getShare(Appcation.context, Constant.GETMAILNUM, 3));
        assertTrue(loggedInFlag());
        assertSame(host.front().getWindow().getDecorView(), host.frontView());

        // Type 99 clears the login flag and the stored headmaster info before the user answers the
        // dialog.
        host.push("{\"msgType\":99}");
        assertFalse(loggedInFlag());
        assertNull(ShareUtil.getShare(Appcation.context, Constant.MASTERINFO, 1));
        // Cancelling keeps MainActivity in front, even though the user is now logged out.
        host.tap("bt_cancel");
        assertTrue(host.front() instanceof MainActivity);
    }

    @Test
    public void storedHeadmasterIsTaggedAtStart() throws Exception {
        // A first start with nothing stored registers no tags.
        Host.start();
        assertNull(JPushInterface.tags);
        // Writes a login flag and a headmaster record directly into preferences, as an earlier
        // login would leave them.
        ShareUtil.Share(Appcation.context, Constant.LOGIN, true, 3);
        ShareUtil.Share(Appcation.context, Constant.MASTERINFO,
                "{\"headmaster_sid\":\"7\",\"headmaster_account\":\"master07\"}", 1);
        // The second start tags from the stored record: sid "7" gives master7, and account
        // master07 becomes the alias.
        Host.start();
        assertEquals(Arrays.asList(CommonUtils.getMyUUID(Appcation.context), "master7"),
                new ArrayList<>(JPushInterface.tags));
        assertEquals("master07", JPushInterface.alias);
    }

    @Test
    public void deniedPhoneStateIsAskedOnceAndTagsAreStillSet() throws Exception {
        Host host = loggedIn();
        // Clears the tags the login set, so the values checked at the end must have been set again
        // after the denial.
        noRegistration();
        shadowOf(Appcation.getApp()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        host.tap("rb1");
        host.tap("tv_natice");
        host.back();
        // Returning to MainActivity after the notice screen leads it to request READ_PHONE_STATE
        // and nothing else.
        ShadowActivity.PermissionsRequest asked = shadowOf(host.front()).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE), Arrays.asList(asked.requestedPermissions));
        // The user denies: the permission dialog closes and MainActivity resumes again.
        host.tap("tv_natice");
        host.back();
        // The second return asks nothing new: the last request is still the same object.
        assertSame(asked, shadowOf(host.front()).getLastRequestedPermission());
        // The alias and tags are set again even though the permission stays denied.
        assertEquals("master01", JPushInterface.alias);
        assertEquals(Arrays.asList(CommonUtils.getMyUUID(Appcation.context), "master1"),
                new ArrayList<>(JPushInterface.tags));
    }
}

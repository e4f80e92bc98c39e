/*
 * Exercises the screens behind the 我的 tab's rows: changing the phone number with an SMS code,
 * changing the password, sending feedback, binding QQ, clearing the cache, checking for updates,
 * and settings while logged out. open() logs in and taps one row. Most tests first check the
 * synchronous toast for each bad input, then make a valid request and wait on MainActivity
 * returning or on the fake server's JSON. Several then log out and in again to prove the change is
 * stored on the server. umeng.openid is cleared after each test.
 */
package com.zenrilor.mhsg.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenrilor.mhsg.AppTest;
import com.zenrilor.mhsg.MainActivity;
import com.zenrilor.mhsg.activity.login.LoginActivity;

import launcher.Host;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The 我的 tab: change phone, change password, feedback, settings. */
public class MineTest extends AppTest {

    private static Host open(String row) throws Exception {
        // Each test starts logged in, on the screen behind the given row id.
        Host host = loggedIn();
        host.tap(row);
        return host;
    }

    private static String text(Host host, String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    private JsonObject headmaster() {
        return server.data().getAsJsonObject("headmaster");
    }

    /** Logs out through the settings and logs in again from the 我的 tab. */
    private static void logInAgain(Host host, String phone, String password) {
        // Order matters: open settings, tap exit, confirm in the dialog, then tap the photo row on
        // the 我的 tab to reach the login screen.
        host.tap("ll_set");
        host.tap("btn_exitAccount");
        host.tap("bt_call");
        host.tap("layout_photo");
        login(host, phone, password);
    }

    @After
    public void forgetIdentity() {
        System.clearProperty("umeng.openid");
    }

    @Test
    public void changePhoneWithTheSentCode() throws Exception {
        Host host = open("ll_phone");
        assertEquals("13800000000", text(host, "tv_phone"));
        host.tap("tv_getcode");
        // Asking for a code with an empty phone field is refused with a prompt.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        host.type("et_phone", "12345");
        host.tap("bt_sure");
        // A five-digit number is rejected as invalid when confirming.
        assertEquals("请输入有效手机号码", ShadowToast.getTextOfLatestToast());
        host.type("et_phone", "13700000007");
        host.tap("tv_getcode");
        // Right after the request, the button shows a countdown ending in 秒后重新获取.
        assertTrue(text(host, "tv_getcode").endsWith("秒后重新获取"));
        host.waitFor(() -> server.data().getAsJsonObject("codes").has("13700000007"));
        String code = server.data().getAsJsonObject("codes").get("13700000007").getAsString();
        // Appending "1" makes the entered code always differ from the sent one.
        host.type("et_code", code + "1");
        host.tap("bt_sure");
        assertEquals("验证码不匹配", ShadowToast.getTextOfLatestToast());
        host.type("et_code", code);
        host.tap("bt_sure");
        host.waitFor(() -> host.front() instanceof MainActivity);
        assertEquals("13700000007", text(host, "tv_phone"));
        // Logging in with the new phone and the unchanged password 123456 shows the new number was
        // saved on the server.
        logInAgain(host, "13700000007", "123456");
        host.waitFor(() -> host.front() instanceof MainActivity);
        assertEquals("13700000007", text(host, "tv_phone"));
    }

    @Test
    public void changePasswordChecksAndNextLogin() throws Exception {
        Host host = open("ll_psw");
        host.tap("btn_next");
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        host.type("et_oldpwd", "111111");
        host.type("et_newpwd", "abcdef");
        host.type("et_sure", "abcdef");
        // The inputs are changed one at a time so that each tap fails exactly one check: wrong old
        // password, then a confirmation mismatch, then a length of 3 ("abc"), below the stated
        // minimum of 6.
        host.tap("btn_next");
        assertEquals("原始密码不正确", ShadowToast.getTextOfLatestToast());
        host.type("et_oldpwd", "123456");
        host.type("et_sure", "abcdeg");
        host.tap("btn_next");
        assertEquals("新密码输入不一致", ShadowToast.getTextOfLatestToast());
        host.type("et_newpwd", "abc");
        host.type("et_sure", "abc");
        host.tap("btn_next");
        assertEquals("密码由6-20位英文字母、数字或字符组成", ShadowToast.getTextOfLatestToast());
        host.type("et_newpwd", "abcdef");
        host.type("et_sure", "abcdef");
        host.tap("btn_next");
        host.waitFor(() -> host.front() instanceof MainActivity);
        // After the change, the old password 123456 must be refused and abcdef accepted.
        logInAgain(host, "13800000000", "123456");
        host.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        login(host, "13800000000", "abcdef");
        host.waitFor(() -> host.front() instanceof MainActivity);
    }

    @Test
    public void feedbackCountsAndIsStored() throws Exception {
        Host host = open("ll_feedback");
        host.tap("btn_submit");
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        host.type("ex_text", "希望增加家长开放日");
        // Nine characters were typed, so the counter reads "9".
        assertEquals("9", text(host, "tv_textnumber"));
        host.type("et_qq", "12345678");
        host.tap("btn_submit");
        host.waitFor(() -> host.front() instanceof MainActivity);
        // Reads the first entry of the server's feedback array, so the submitted entry is expected
        // to be the only one.
        JsonObject stored = server.data().getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("希望增加家长开放日", stored.get("feedback_content").getAsString());
        assertEquals("12345678", stored.get("feedback_qq").getAsString());
    }

    @Test
    public void bindingQqThenCancelling() throws Exception {
        // Set before settings open so that binding QQ uses this openid.
        System.setProperty("umeng.openid", "qq-openid-5");
        Host host = open("ll_set");
        assertEquals("绑定腾讯QQ", text(host, "tv_qq"));
        host.tap("ll_bindQQ");
        host.waitFor(() -> host.front() instanceof MainActivity);
        assertEquals("qq-openid-5", headmaster().get("master_qq_token").getAsString());
        host.tap("ll_set");
        assertEquals("取消绑定腾讯QQ", text(host, "tv_qq"));
        // A second tap on the bound row unbinds. The tv_qq view is taken once from the front
        // activity and polled until its label reverts, and the server token must then be empty.
        host.tap("ll_bindQQ");
        TextView qq = (TextView) host.front().findViewById(com.zenrilor.mhsg.R.id.tv_qq);
        host.waitFor(() -> qq.getText().toString().equals("绑定腾讯QQ"));
        assertEquals("", headmaster().get("master_qq_token").getAsString());
    }

    @Test
    public void clearCacheAndSameVersion() throws Exception {
        Host host = open("ll_set");
        // The version check is asynchronous; "已是最新版本" is expected while the server's version is
        // unchanged.
        host.waitFor(() -> text(host, "tv_version").equals("已是最新版本"));
        host.tap("linear_calin");
        assertEquals("清除缓存成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerVersionDownloadsButAnUnsignedFileIsNotInstalled() throws Exception {
        // Raising the server's android_version to "1.1" makes the settings screen offer an update.
        server.data().getAsJsonObject("version").addProperty("android_version", "1.1");
        Host host = open("ll_set");
        // Waits until the front view is no longer the activity's decor view, meaning a dialog
        // window is on top.
        host.waitFor(() -> host.frontView() != host.front().getWindow().getDecorView());
        assertEquals("是否更新", text(host, "tv_phone"));
        assertEquals("最新版本1.1", ((TextView) host.front().findViewById(com.zenrilor.mhsg.R.id.tv_version)).getText());
        host.tap("bt_call");
        // After confirming, the test expects nothing handed to host.external, the settings screen
        // still in front, the dialog dismissed and a 更新失败 toast.
        host.settle();
        assertTrue(host.external.isEmpty());
        assertTrue(host.front() instanceof SettingActivity);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("更新失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutSettingsOpenLogin() throws Exception {
        // Not logged in here, so the exit button reads 登录 and opens the login screen.
        Host host = Host.start();
        host.tap("rb4");
        host.tap("ll_set");
        assertEquals("登录", text(host, "btn_exitAccount"));
        host.tap("btn_exitAccount");
        assertTrue(host.front() instanceof LoginActivity);
    }
}

/*
 * Drives the login flows end to end through the Host harness: phone and password login,
 * empty-field and wrong-password failures, QQ and WeChat social logins, registration, password
 * reset and logout. Each test opens screens by tapping view ids and types into fields. Because
 * server replies arrive asynchronously, it waits on the front activity, a toast or the fake
 * server's JSON data before checking the stored login flag. The social-login identity comes from
 * the umeng.openid system property, which is cleared after every test.
 */
package com.zenrilor.mhsg.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zenrilor.mhsg.AppTest;
import com.zenrilor.mhsg.MainActivity;
import com.zenrilor.mhsg.Appcation;
import com.zenrilor.mhsg.util.Constant;
import com.zenrilor.mhsg.util.ShareUtil;

import launcher.Host;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    /**
     * Reads the login flag through ShareUtil. The cast unboxes the result, so a null from getShare
     * would throw a NullPointerException rather than read as false.
     */
    private static boolean loggedInFlag() {
        return (boolean) ShareUtil.getShare(Appcation.context, Constant.LOGIN, 2);
    }

    private static String text(Host host, String id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) host.view(id)).getText().toString();
    }

    /** The login screen, opened from the 我的 tab while logged out. */
    private static Host loginScreen() throws Exception {
        Host host = Host.start();
        host.tap("rb4");
        host.tap("layout_photo");
        // Every caller types and taps on the login screen next, so this fails early if that screen
        // did not open.
        assertTrue(host.front() instanceof LoginActivity);
        return host;
    }

    /** The code the server sent to the phone, as the SMS would show it. */
    private String sentCode(String phone) {
        // If no code was stored for the phone, get returns null and getAsString throws, so callers
        // wait for the entry to appear before calling this.
        return server.data().getAsJsonObject("codes").get(phone).getAsString();
    }

    @After
    public void forgetIdentity() {
        // Keeps one test's social identity from reaching the next test's social login.
        System.clearProperty("umeng.openid");
    }

    @Test
    public void phoneAndPasswordLogIn() throws Exception {
        Host host = loggedIn();
        assertTrue(loggedInFlag());
        assertEquals("13800000000", text(host, "tv_phone"));
        assertEquals("王校长", text(host, "tv_name"));
        // A successful login is expected to show no toast at all.
        assertNull(host.newToast());
    }

    @Test
    public void emptyFieldsAndWrongPasswordStayLoggedOut() throws Exception {
        Host host = loginScreen();
        host.tap("btn_login");
        // Checked without waiting, so the empty-field check must run synchronously on the tap.
        assertEquals("手机号码或密码不能为空", ShadowToast.getTextOfLatestToast());
        login(host, "13800000000", "654321");
        // The wrong-password answer comes back asynchronously, so the test waits for its toast.
        host.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.front() instanceof LoginActivity);
        assertFalse(loggedInFlag());
    }

    @Test
    public void boundQqTokenLogsStraightIn() throws Exception {
        // Storing the same openid on the server's headmaster record makes the QQ login match an
        // existing account, so no joint-login screen is expected.
        server.data().getAsJsonObject("headmaster").addProperty("master_qq_token", "qq-openid-1");
        System.setProperty("umeng.openid", "qq-openid-1");
        Host host = loginScreen();
        host.tap("icon_qq");
        host.waitFor(() -> host.front() instanceof MainActivity);
        assertTrue(loggedInFlag());
    }

    @Test
    public void unknownWechatTokenIsBoundThroughJointLogin() throws Exception {
        // This openid is not stored on the server, so the WeChat login goes to JointLoginActivity,
        // whose greeting shows the nickname property.
        System.setProperty("umeng.openid", "wx-openid-9");
        System.setProperty("umeng.nickname", "小明妈妈");
        Host host = loginScreen();
        host.tap("icon_wechat");
        host.waitFor(() -> host.front() instanceof JointLoginActivity);
        assertEquals("亲爱的微信用户: 小明妈妈", text(host, "id_joint_name"));
        host.tap("tv_relation");
        assertTrue(host.front() instanceof RelationActivity);
        host.type("et_relevancephone", "13800000000");
        host.type("et_relevancepwd", "123456");
        // Binding through an existing phone and password; afterwards the server's master_wx_token
        // must hold the openid.
        host.tap("tv_register");
        host.waitFor(() -> host.front() instanceof MainActivity);
        assertTrue(loggedInFlag());
        assertEquals("wx-openid-9",
                server.data().getAsJsonObject("headmaster").get("master_wx_token").getAsString());
    }

    @Test
    public void registerWithTheSentCode() throws Exception {
        Host host = loginScreen();
        host.tap("btn_register");
        assertTrue(host.front() instanceof RegisterActivity);
        host.type("et_userphone", "13900000001");
        host.tap("btn_getverificationcode");
        host.waitFor(() -> server.data().getAsJsonObject("codes").has("13900000001"));
        host.type("et_pwd", "abc123");
        // Always enters a code that differs from the sent one: "1111" if the sent code is "0000",
        // otherwise "0000".
        host.type("et_verificationCode", "0000".equals(sentCode("13900000001")) ? "1111" : "0000");
        host.tap("btn_register");
        // The mismatch is reported synchronously, before any registration request.
        assertEquals("验证码不匹配", ShadowToast.getTextOfLatestToast());
        host.type("et_verificationCode", sentCode("13900000001"));
        host.tap("btn_register");
        // A successful registration returns to LoginActivity, where the new account then logs in.
        host.waitFor(() -> host.front() instanceof LoginActivity);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        login(host, "13900000001", "abc123");
        host.waitFor(() -> host.front() instanceof MainActivity);
        assertEquals("13900000001", text(host, "tv_phone"));
    }

    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        Host host = loginScreen();
        host.tap("btn_forgetPwd");
        assertTrue(host.front() instanceof ForgetPwdActivity);
        host.type("et_userphone", "13800000000");
        host.tap("btn_getverificationcode");
        host.waitFor(() -> server.data().getAsJsonObject("codes").has("13800000000"));
        host.type("et_verificationCode", sentCode("13800000000"));
        host.type("et_newpsw", "newpass1");
        host.type("et_surepsw", "newpass1");
        host.tap("btn_register");
        // The server removing the phone's entry from codes is taken as the sign that the reset was
        // accepted. The test then goes back to the login screen itself.
        host.waitFor(() -> !server.data().getAsJsonObject("codes").has("13800000000"));
        host.back();
        assertTrue(host.front() instanceof LoginActivity);
        // The old password must now be refused and the new one accepted.
        login(host, "13800000000", "123456");
        host.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        login(host, "13800000000", "newpass1");
        host.waitFor(() -> host.front() instanceof MainActivity);
        assertTrue(loggedInFlag());
    }

    @Test
    public void logOutFromTheSettings() throws Exception {
        Host host = loggedIn();
        host.tap("ll_set");
        host.tap("btn_exitAccount");
        // The exit confirmation's message is read from a view with id tv_phone.
        assertEquals("是否退出", text(host, "tv_phone"));
        host.tap("bt_call");
        host.waitFor(() -> host.front() instanceof MainActivity);
        assertFalse(loggedInFlag());
        // Logging out must also drop the stored master info, not only the flag.
        assertNull(ShareUtil.getShare(Appcation.context, Constant.MASTERINFO, 1));
        host.tap("rb1");
        host.tap("tv_natice");
        // Once logged out, the tv_natice entry on the rb1 tab must also lead to the login screen.
        assertTrue(host.front() instanceof LoginActivity);
    }
}

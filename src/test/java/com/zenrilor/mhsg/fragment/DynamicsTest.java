/*
 * Tests the 动态 tab (listing, comments, replies, likes, publishing, paging, the new-dynamics badge)
 * and the 消息 tab's notes against the fake server's JSON. Helpers read ListView adapters and
 * visible row children directly to check list counts, comment lines and liker names. addDynamic
 * appends copies of an existing dynamic with chosen ids and ages, to control order and page size.
 * Loading is asynchronous, so tests wait on adapter counts or on the server data rather than
 * asserting right after a tap.
 */
package com.zenrilor.mhsg.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenrilor.mhsg.AppTest;
import com.zenrilor.mhsg.MainActivity;
import com.zenrilor.mhsg.R;
import com.zenrilor.mhsg.activity.home.SendActivity;
import com.zenrilor.mhsg.activity.login.LoginActivity;
import com.zenrilor.mhsg.activity.personal.QuicklyReplyActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import launcher.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The 动态 tab (list, comments, replies, likes, publishing, new-dynamics badge) and the 消息 tab. */
public class DynamicsTest extends AppTest {

    private static Host dynamics() throws Exception {
        Host host = loggedIn();
        host.tap("rb3");
        // Waits for the two dynamics present before any test adds more.
        host.waitFor(() -> count(host, "lv_condition") == 2);
        return host;
    }

    private static int count(Host host, String list) {
        // Counts adapter items, not visible children, so rows scrolled off screen still count.
        return ((ListView) host.view(list)).getAdapter().getCount();
    }

    private static View row(Host host, int position) {
        // getChildAt indexes visible children, so position counts from the first visible row and
        // gives null past the last one.
        return ((ListView) host.view("lv_condition")).getChildAt(position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The comments under a row, as "name：text". */
    private static List<String> comments(Host host, int position) {
        List<String> out = new ArrayList<>();
        View row = row(host, position);
        // A missing row, or a hidden condition_layout, yields an empty list.
        ViewGroup box = row == null ? null : (ViewGroup) row.findViewById(R.id.condition_lists);
        for (int i = 0; box != null && row.findViewById(R.id.condition_layout).isShown() && i < box.getChildCount(); i++) {
            // Name and text are joined with a full-width colon, e.g. "王校长：升旗很庄重".
            out.add(text(box.getChildAt(i), R.id.sayitem_name) + "：" + text(box.getChildAt(i), R.id.sayitem_content));
        }
        return out;
    }

    private static String likers(Host host, int position) {
        View row = row(host, position);
        // Empty when zan_layout is hidden; otherwise the joined names, e.g. "李妈妈, 王校长".
        return row.findViewById(R.id.zan_layout).isShown() ? text(row, R.id.condition_zanname) : "";
    }

    private void addDynamic(String id, String title, long secondsAgo) {
        JsonArray all = server.data().getAsJsonArray("dynamics");
        // deepCopy keeps edits off the copied second dynamic. createtime is in Unix seconds, and a
        // negative secondsAgo dates the copy in the future: -60 puts it one minute ahead, so the
        // tests expect it at row 0.
        JsonObject d = all.get(1).getAsJsonObject().deepCopy();
        d.addProperty("id", id);
        d.addProperty("dynamic_title", title);
        d.addProperty("createtime", String.valueOf(System.currentTimeMillis() / 1000 - secondsAgo));
        all.add(d);
    }

    @Test
    public void dynamicsTabListsCommentsAndPublishes() throws Exception {
        Host host = Host.start();
        host.tap("rb3");
        // Opening the 动态 tab while logged out leads to the login screen first.
        assertTrue(host.front() instanceof LoginActivity);
        login(host, "13800000000", "123456");
        host.waitFor(() -> host.front() instanceof MainActivity);
        host.tap("rb3");
        host.waitFor(() -> count(host, "lv_condition") == 2);
        assertEquals("今天的升旗仪式，孩子们表现得很棒！", text(row(host, 0), R.id.contentTextView));

        row(host, 0).findViewById(R.id.say_icon).performClick();
        assertTrue(host.view("ll_say").isShown());
        // The plain comment hint 评论 shows this is a new comment, not a reply.
        assertEquals("评论", ((EditText) host.view("et_say")).getHint().toString());
        host.type("et_say", "升旗很庄重");
        host.tap("bt_say");
        // The bar hides at once, while the comment, prefixed with the logged-in name, appears
        // asynchronously.
        assertTrue(!host.view("ll_say").isShown());
        host.waitFor(() -> comments(host, 0).contains("王校长：升旗很庄重"));

        host.tap("iv_send");
        assertTrue(host.front() instanceof SendActivity);
        assertTrue(host.screen().startsWith("发送动态"));
        host.settle();
        host.type("et_context", "春天来了");
        host.tap("btn_complete");
        // After publishing, the list must hold three dynamics with the new one first.
        host.waitFor(() -> host.front() instanceof MainActivity && count(host, "lv_condition") == 3);
        assertEquals("春天来了", text(row(host, 0), R.id.contentTextView));
    }

    @Test
    public void dynamicsRefreshAndComeInPagesOfTen() throws Exception {
        // Adds 11 dynamics about 200000 seconds old. With the initial 2 that makes 13, so the
        // first page shows 10.
        for (int i = 0; i < 11; i++) addDynamic(String.valueOf(10 + i), "旧动态" + i, 200000 + i);
        Host host = loggedIn();
        host.tap("rb3");
        host.waitFor(() -> count(host, "lv_condition") == 10);
        addDynamic("30", "刚发的动态", -60);
        // A pull from row 0 to row 1 refreshes. The count stays 10, but the future-dated dynamic
        // now leads.
        host.drag("lv_condition", 0, 1);
        host.waitFor(() -> count(host, "lv_condition") == 10 && text(row(host, 0), R.id.contentTextView).equals("刚发的动态"));
        ((ListView) host.view("lv_condition")).setSelection(9);
        // Selecting the last loaded row loads the next page: 14 dynamics in all (2 + 11 + 1), so 4
        // more.
        host.waitFor(() -> count(host, "lv_condition") == 14);
        ((ListView) host.view("lv_condition")).setSelection(13);
        // Reaching the end again finds nothing more, reported by toast.
        host.waitFor(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));

        ((ListView) host.view("lv_condition")).setSelection(0);
        host.tap("say_icon");
        host.type("et_say", "好");
        host.tap("bt_say");
        // Commenting reloads the list back to a first page of 10, and paging then has to load the
        // rest again.
        host.waitFor(() -> count(host, "lv_condition") == 10);
        ((ListView) host.view("lv_condition")).setSelection(9);
        host.waitFor(() -> count(host, "lv_condition") == 14);
    }

    @Test
    public void pushedNewDynamicsRaiseTheBadgeUntilTheTabOpens() throws Exception {
        Host host = dynamics();
        // Moves to the rb1 tab first, so the badge on home_newslayout is visible while the two
        // pushes of msgType 21 arrive; each push adds one, giving "2".
        host.tap("rb1");
        addDynamic("30", "新来的动态", -60);
        host.push("{\"msgType\":21}");
        host.push("{\"msgType\":21}");
        assertTrue(host.view("home_newslayout").isShown());
        assertEquals("2", ((TextView) host.view("home_newsNumber")).getText().toString());
        host.tap("rb3");
        // Opening the tab hides the badge and loads the new dynamic at the top.
        assertTrue(!host.view("home_newslayout").isShown());
        host.waitFor(() -> count(host, "lv_condition") == 3);
        assertEquals("新来的动态", text(row(host, 0), R.id.contentTextView));
    }

    @Test
    public void ownCommentIsDeletedAndAnothersIsRepliedTo() throws Exception {
        Host host = dynamics();
        assertEquals(Arrays.asList("李妈妈：孩子回家也说很开心。", "张老师：大家都很认真。", "王校长：回复李妈妈:谢谢支持！"),
                comments(host, 0));
        host.item("condition_lists", 1);
        // Item 1 is another person's comment, so selecting it prepares a reply addressed to that
        // person.
        assertEquals("回复张老师", ((EditText) host.view("et_say")).getHint().toString());
        row(host, 0).performClick();
        // Tapping the row itself closes the comment bar.
        assertTrue(!host.view("ll_say").isShown());
        host.item("condition_lists", 1);
        host.type("et_say", "辛苦了");
        host.tap("bt_say");
        host.waitFor(() -> comments(host, 0).contains("王校长：回复张老师:辛苦了"));

        // Item 2 is the logged-in user's own comment, so selecting it asks to delete instead of
        // replying.
        host.item("condition_lists", 2);
        assertTrue(host.screen().contains("是否删除"));
        host.tap("bt_call");
        // Three comments plus the reply, minus the deleted one, leaves 3.
        host.waitFor(() -> comments(host, 0).size() == 3);
        assertTrue(!comments(host, 0).contains("王校长：回复李妈妈:谢谢支持！"));
    }

    @Test
    public void likesToggleTheNamesAndOwnDynamicsCanBeDeleted() throws Exception {
        Host host = dynamics();
        assertEquals("李妈妈", likers(host, 0));
        host.tap("condition_zan");
        // Liking appends the logged-in name; tapping again removes it.
        host.waitFor(() -> likers(host, 0).equals("李妈妈, 王校长"));
        host.tap("condition_zan");
        host.waitFor(() -> likers(host, 0).equals("李妈妈"));
        host.tap("condition_zan", 2);
        // The test then expects the second row's liker list to be empty.
        host.waitFor(() -> likers(host, 1).isEmpty());

        // The first dynamic belongs to the logged-in user, so its delete button shows. The one
        // left afterwards does not, so its button is hidden.
        assertTrue(row(host, 0).findViewById(R.id.delete_say).isShown());
        row(host, 0).findViewById(R.id.delete_say).performClick();
        host.tap("bt_call");
        host.waitFor(() -> count(host, "lv_condition") == 1);
        assertEquals("小一班的孩子们在画春天。", text(row(host, 0), R.id.contentTextView));
        assertTrue(!row(host, 0).findViewById(R.id.delete_say).isShown());
    }

    @Test
    public void refusedDeleteKeepsTheDynamic() throws Exception {
        Host host = dynamics();
        // The password was changed on another phone, so the server refuses the delete.
        server.data().getAsJsonObject("headmaster").addProperty("headmaster_password", "changed");
        row(host, 0).findViewById(R.id.delete_say).performClick();
        host.tap("bt_call");
        // Waits on either outcome so a delete that goes through ends the wait; the next assertion
        // then fails instead of hanging.
        host.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()) || count(host, "lv_condition") == 1);
        assertEquals(2, count(host, "lv_condition"));
        assertEquals("今天的升旗仪式，孩子们表现得很棒！", text(row(host, 0), R.id.contentTextView));
    }

    @Test
    public void notesAreReadOnceAndAnsweredQuickly() throws Exception {
        Host host = loggedIn();
        host.tap("rb2");
        host.waitFor(() -> count(host, "lv_message") == 2);
        View note = ((ListView) host.view("lv_message")).getChildAt(0);
        assertEquals("张老师", text(note, R.id.tv_parent_name));
        assertEquals("大家都很认真。", text(note, R.id.tv_content));
        // Opening the tab is expected to mark both notes read on the server.
        host.waitFor(() -> server.data().getAsJsonArray("read_notes").size() == 2);

        host.item("lv_message", 0);
        assertTrue(host.front() instanceof QuicklyReplyActivity);
        // screen() joins the visible texts with " | ".
        assertEquals("回复 | 发送 | 张老师", host.screen());
        host.type("et_content", "谢谢张老师");
        host.tap("iv_right");
        host.waitFor(() -> host.front() instanceof MainActivity);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, count(host, "lv_message"));
        host.drag("lv_message", 0, 2);
        host.settle();
        // After the drag from 0 to 2 settles, the message list is expected to be empty.
        assertEquals(0, count(host, "lv_message"));

        host.tap("rb3");
        // A quick reply to a note appears as a reply comment under the first dynamic.
        host.waitFor(() -> comments(host, 0).contains("王校长：回复张老师:谢谢张老师"));
    }
}

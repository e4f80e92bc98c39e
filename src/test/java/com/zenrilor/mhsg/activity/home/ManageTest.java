/*
 * Drives the management tiles of the home page against the server data. Each test logs in, taps
 * one tile and reads rows out of AdapterViews by id name, while changing server data during the
 * test to check refreshes, paging, picking a calendar day, drag reordering and a settings switch.
 * Absence dates are added to the server data as ISO text, and pickDay taps the matching cell of
 * the month calendar.
 */
package com.zenrilor.mhsg.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrilor.mhsg.AppTest;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import launcher.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Class and teacher attendance, mailbox, phone book, class order, anonymous letters. */
public class ManageTest extends AppTest {

    /**
     * Every test starts logged in, on the home tab, with tile being the id of the entry to tap.
     */
    private static Host open(String tile) throws Exception {
        Host host = loggedIn();
        host.tap("rb1");
        host.tap(tile);
        return host;
    }

    private static String text(Host host, String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /** The texts of each row's first TextView with the given id. */
    private static List<String> column(Host host, String list, String id) {
        AdapterView<?> view = (AdapterView<?>) host.view(list);
        // Id names are resolved at run time, so callers pass plain names such as "tv_class".
        int res = view.getResources().getIdentifier(id, "id", view.getContext().getPackageName());
        List<String> texts = new ArrayList<>();
        // Only rows that are laid out are counted, so rows off screen are missing from the result.
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView tv = (TextView) view.getChildAt(i).findViewById(res);
            // Rows without that view, such as a differently built header, are skipped instead of
            // failing.
            if (tv != null) texts.add(tv.getText().toString());
        }
        return texts;
    }

    /** Marks a person of the list absent on a day of this month other than today; returns that day. */
    private LocalDate absentOnAnotherDay(String list, int person) {
        // Picks the 1st, or the 2nd when today is the 1st, so the day differs from today and stays
        // in the month the calendar shows.
        LocalDate day = LocalDate.now().withDayOfMonth(LocalDate.now().getDayOfMonth() == 1 ? 2 : 1);
        // The person's absent array in the server data gains the day as yyyy-mm-dd text.
        server.data().getAsJsonArray(list).get(person).getAsJsonObject().getAsJsonArray("absent").add(day.toString());
        return day;
    }

    /** The day's cell tapped in the calendar popup: after the weekday labels and the blanks before the 1st. */
    private static void pickDay(Host host, LocalDate day) {
        host.tap("iv_right");
        // The cell is 7 weekday labels, plus the blanks before the 1st, plus day − 1; since
        // getValue() % 7 maps Sunday to 0, a month whose 1st is a Wednesday (3) puts the 1st at
        // cell 10 and the 2nd at cell 11.
        host.item("calendar", 7 + day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1);
    }

    @Test
    public void classAttendanceRowsAndAbsentChildren() throws Exception {
        Host host = open("tv_class");
        // Four rows: a header plus the three classes.
        host.waitFor(() -> column(host, "videos_lv", "tv_class").size() == 4);
        // The header shows today's day of the month, and the weekly figure ends in a percent sign.
        assertEquals(String.valueOf(LocalDate.now().getDayOfMonth()), text(host, "tv_day"));
        assertTrue(text(host, "tv_week").endsWith("%"));
        assertEquals(Arrays.asList("班级", "小一班", "中一班", "大一班"), column(host, "videos_lv", "tv_class"));
        // The header row is tapped as well; ClsControlActivity is only checked after item 1.
        host.item("videos_lv", 0);
        host.item("videos_lv", 1);
        assertTrue(host.front() instanceof ClsControlActivity);
        host.item("videos_lv", 2);
        assertEquals("小一班", text(host, "tv_title"));
        // In the seeded data only 李小宝 is absent today.
        host.waitFor(() -> column(host, "gv", "tv_name").equals(Arrays.asList("李小宝")));
        // Child 1 marked absent on another day must show up once that day is picked.
        pickDay(host, absentOnAnotherDay("children", 1));
        host.waitFor(() -> column(host, "gv", "tv_name").contains("张乐乐"));
    }

    @Test
    public void teacherAttendanceTodayAndPickedDay() throws Exception {
        Host host = open("tv_teacher");
        // Teachers absent today, in list order.
        host.waitFor(() -> column(host, "gv", "tv_name").equals(Arrays.asList("张老师", "林老师")));
        assertTrue(text(host, "tv_today").endsWith("%"));
        // Teacher 2 marked absent on another day must show up once that day is picked.
        pickDay(host, absentOnAnotherDay("teachers", 2));
        host.waitFor(() -> column(host, "gv", "tv_name").contains("何老师"));
    }

    @Test
    public void mailboxPagesLettersAndTakesAReply() throws Exception {
        // Ten older copies of the first letter give 13 letters, more than the first page of 10.
        addOlderCopies("letters", 0, 10, "add_time");
        Host host = open("tv_mail");
        ListView letters = (ListView) host.view("videos_lv");
        host.waitFor(() -> letters.getAdapter().getCount() == 10);
        // Scrolling to the last of the first ten loads the rest: 10 + 3 = 13.
        letters.setSelection(9);
        host.waitFor(() -> letters.getAdapter().getCount() == 13);
        letters.setSelection(0);
        host.idle();
        // The newest letter is listed first.
        assertEquals("感谢老师们的照顾！", column(host, "videos_lv", "tv_content").get(0));
        host.item("videos_lv", 1);
        // Item 1's letter shows its sender as 匿名 and has one existing reply.
        assertEquals("匿名", text(host, "tv_name"));
        host.waitFor(() -> column(host, "lv", "tv_content").size() == 1);
        host.tap("bt");
        // Sending an empty reply is refused with a toast.
        host.send("et_reply");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        host.type("et_reply", "已安排少盐。");
        host.send("et_reply");
        // The new reply is listed after the existing one.
        host.waitFor(() -> column(host, "lv", "tv_content").equals(Arrays.asList("已转告厨房，谢谢建议。", "已安排少盐。")));
    }

    @Test
    public void mailboxRefreshWithoutNetworkThenATouch() throws Exception {
        Host host = open("tv_mail");
        host.waitFor(() -> column(host, "videos_lv", "tv_content").size() == 3);
        // With the server stopped, the pull to refresh ends in 网络错误; after a further drag the
        // screen is still MailActivity, now with no rows.
        server.stop();
        host.drag("videos_lv", 0, 3);
        host.waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        host.drag("videos_lv", 1, 1);
        assertTrue(host.front() instanceof MailActivity);
        assertEquals(0, column(host, "videos_lv", "tv_content").size());
    }

    @Test
    public void phoneBookOfTheFirstClassThenAPickedOne() throws Exception {
        Host host = open("ll_phone");
        // The first class's phone book loads on opening without any toast.
        host.waitFor(() -> column(host, "videos_lv", "tv_baby").size() == 4);
        host.settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("李小宝", column(host, "videos_lv", "tv_baby").get(0));
        // Picking the second class replaces the rows: 赵一一 appears and 李小宝 is gone.
        host.tap("iv_right");
        host.item("videos_lv", 1);
        host.waitFor(() -> column(host, "videos_lv", "tv_baby").contains("赵一一"));
        assertFalse(column(host, "videos_lv", "tv_baby").contains("李小宝"));
    }

    @Test
    public void classOrderHoldsAfterDrags() throws Exception {
        Host host = open("ll_class");
        host.waitFor(() -> column(host, "lv_sort", "tv_class").size() == 3);
        // Moving row 0 to 2 and then row 0 to 1 turns 小 中 大 into 中 大 小 and then 大 中 小.
        host.drag("lv_sort", 0, 2);
        host.drag("lv_sort", 0, 1);
        assertEquals(Arrays.asList("大一班", "中一班", "小一班"), column(host, "lv_sort", "tv_class"));
        host.settle();
        // The order is saved on the server, shown by the toast and by the same order after
        // reopening.
        assertEquals("排序成功", ShadowToast.getTextOfLatestToast());
        host.back();
        host.tap("ll_class");
        host.waitFor(() -> column(host, "lv_sort", "tv_class").size() == 3);
        assertEquals(Arrays.asList("大一班", "中一班", "小一班"), column(host, "lv_sort", "tv_class"));
    }

    @Test
    public void anonymousLettersSettingToggles() throws Exception {
        Host host = open("ll_power");
        // The anonymous-letter switch starts checked; tapping it stores "0" on the server, and
        // after reopening it stays off.
        host.waitFor(() -> ((CheckBox) host.view("switch2")).isChecked());
        host.tap("switch2");
        host.waitFor(() -> server.data().get("letter_anonymous").getAsString().equals("0"));
        host.back();
        host.tap("ll_power");
        host.settle();
        assertFalse(((CheckBox) host.view("switch2")).isChecked());
    }
}

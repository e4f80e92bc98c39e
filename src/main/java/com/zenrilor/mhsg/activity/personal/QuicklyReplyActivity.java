package com.zenrilor.mhsg.activity.personal;

import android.app.Activity;

/**
 * 快捷回复（读取 extras "nid"、"did"、"obj_name"）。暂只占位，行为后续补充。
 */
public class QuicklyReplyActivity extends Activity {
}

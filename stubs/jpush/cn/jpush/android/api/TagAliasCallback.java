// Stand-in for the JPush SDK's alias/tag callback: written for this app's calls; not the SDK's code.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /** code 0 = set. */
    void gotResult(int code, String alias, Set<String> tags);
}

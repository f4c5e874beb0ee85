/*
 * Routes an alias request to JPush by its action code: ACTION_SET registers the given alias and
 * ACTION_DELETE removes it, both tagged with the caller's sequence number, and any other action is
 * ignored.
 */
package com.fennonix.dst.city.driver.app.jupshreceiver;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Sets or deletes the push alias (the user's uid) with JPush.
 */
public class TagAliasOperatorHelper {
    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;
    /**
     * handleAction takes its own sequence parameter, which shadows this field, so callers choose
     * whether to pass or advance this counter.
     */
    public static int sequence = 1;
    private static TagAliasOperatorHelper mInstance;

    public static TagAliasOperatorHelper getInstance() {
        if (mInstance == null) {
            mInstance = new TagAliasOperatorHelper();
        }
        return mInstance;
    }

    /**
     * Only action and alias are read from the bean; for a delete, alias is not used.
     */
    public void handleAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        switch (tagAliasBean.action) {
            case ACTION_SET:
                JPushInterface.setAlias(context, sequence, tagAliasBean.alias);
                break;
            case ACTION_DELETE:
                JPushInterface.deleteAlias(context, sequence);
                break;
            default:
                break;
        }
    }

    public static class TagAliasBean {
        public int action;
        public String alias;
        public boolean isAliasAction;
    }
}

/*
 * Two separate helpers: an MD5 hex digest of a string's UTF-8 bytes, and a request to the push
 * tag/alias helper to delete this device's alias.
 */
package com.fennonix.dst.city.driver.app.utils;

import android.content.Context;

import com.fennonix.dst.city.driver.app.jupshreceiver.TagAliasOperatorHelper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5 of passwords, and clearing the push alias on logout.
 */
public class StringUtils {

    public static String md5(String string) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(string.getBytes(StandardCharsets.UTF_8));
            StringBuilder result = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff stops negative bytes from sign-extending, and %02x pads each
                // byte to two digits. The result is 32 lowercase hex characters.
                result.append(String.format("%02x", b & 0xff));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static void setJpushAlisNull(Context context) {
        TagAliasOperatorHelper.TagAliasBean bean = new TagAliasOperatorHelper.TagAliasBean();
        bean.action = TagAliasOperatorHelper.ACTION_DELETE;
        bean.isAliasAction = true;
        TagAliasOperatorHelper.getInstance().handleAction(context, TagAliasOperatorHelper.sequence, bean);
    }
}

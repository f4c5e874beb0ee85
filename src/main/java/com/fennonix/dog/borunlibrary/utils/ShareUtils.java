/*
 * Builds and sends a WeChat web-page share in two stages. A worker thread fills the message and
 * downloads the thumbnail, because Android does not allow network access on the main thread. The
 * send itself is then posted to the activity's UI thread.
 */
package com.fennonix.dog.borunlibrary.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class ShareUtils {
    /** Same WeChat app id as utils/WXPayUtil. */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /** Shares a web page to WeChat: kind 2 to Moments, otherwise to a chat. The thumbnail is fetched from imageUrl. */
    public static void sheare_tyep(final int kind, final String url, final String title, final String description, final String imageUrl, final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject page = new WXWebpageObject();
                page.webpageUrl = url;
                final WXMediaMessage msg = new WXMediaMessage(page);
                msg.title = title;
                msg.description = description;
                // Any failure here, including an image that does not decode, leaves thumbData
                // unset, and the page is still shared.
                try (InputStream in = new URL(imageUrl).openStream()) {
                    // The thumbnail is scaled to 120 by 120 pixels and JPEG-compressed at quality
                    // 80 to keep its byte count small.
                    Bitmap thumb = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in), 120, 120, true);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    msg.thumbData = out.toByteArray();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The timestamp gives each request its own transaction string.
                        req.transaction = "webpage" + System.currentTimeMillis();
                        req.message = msg;
                        req.scene = kind == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                        IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID);
                        // The app id is registered with WeChat before the request is sent.
                        api.registerApp(WX_APP_ID);
                        api.sendReq(req);
                    }
                });
            }
        }).start();
    }
}

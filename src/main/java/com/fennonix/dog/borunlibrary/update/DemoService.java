/*
 * Handles the version-check answer: when it reports code 200 and a version_code above the
 * installed app's versionCode, the update dialog is shown with the URL, title and content.
 */
package com.fennonix.dog.borunlibrary.update;

import com.allenliu.versionchecklib.core.AVersionService;

import org.json.JSONObject;

/** Reads /api/help/version {"code":200,"data":{"version_code":int,"url","title","content"}}; a newer code than the app's shows the update dialog. */
public class DemoService extends AVersionService {
    @Override
    public void onResponses(AVersionService service, String response) {
        try {
            JSONObject answer = new JSONObject(response);
            JSONObject data = answer.optJSONObject("data");
            int current = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            if (answer.optInt("code") == 200 && data != null && data.optInt("version_code") > current) {
                service.showVersionDialog(data.optString("url"), data.optString("title"), data.optString("content"));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any other answer, or a failure to read it, stops the service; only the dialog path
        // returns before this and leaves the service running.
        stopSelf();
    }
}

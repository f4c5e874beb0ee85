/*
 * Withdraws a bonus to a bank account, with an uploaded image as proof. initData reads the bank
 * and amount strings from the launch bundle, and initView shows them. Tapping the image opens a
 * picture popup; the picked, shot or cropped file comes back through onActivityResult and
 * CropImageUtils. It is previewed, compressed with Luban and uploaded by postFile, which stores
 * the response in url_iamge. The submit button needs that upload and an amount other than "0",
 * then opens SelectPicturePop's password popup. The PasswordDialog built here calls amount(),
 * which posts the withdrawal with the token and closes the screen on either result.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dog.borunlibrary.callback.MyStringMsgCallback;
import com.fennonix.dog.borunlibrary.camera.CropImageUtils;
import com.fennonix.dog.borunlibrary.utils.GlideImgManager;
import com.fennonix.dog.borunlibrary.utils.OkHttpUtil;
import com.fennonix.dog.borunlibrary.view.CustomDialog;
import com.fennonix.dog.borunlibrary.view.PasswordDialog;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.base.BaseTitleAcitvity;
import com.fennonix.dst.city.driver.app.utils.SelectPicturePop;
import com.fennonix.dst.city.driver.app.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class RewardActivity extends BaseTitleAcitvity {

    TextView amount,bank_info;
    /**
     * Filled from the bundle in initData and read by initView and the submit checks; getString
     * leaves them null when a key is absent.
     */
    String bank_name,bank_num,
            can_amountStr,can_bouns;
    CustomDialog dialogLoding;
    TextView  tv_count;
    ImageView iv_shangchauantupian;
    /**
     * The file most recently returned by the picker, passed to Luban for compression.
     */
    private File mFile;

    /**
     * Holds the upload response. It is empty until an upload succeeds and is reset to empty on
     * each new pick, so submit is refused while an upload is pending.
     */
    private String   url_iamge  ="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackBtn();
        setTitle("奖励金提现");
        setContentView(R.layout.activity_reward);

    }

    @Override
    public void initView(View view) {

        findViewById(R.id.btn_login).setOnClickListener(this);

        amount =findViewById(R.id.amount);
        tv_count =findViewById(R.id.tv_count);
         bank_info      = findViewById(R.id.bank_info);
        iv_shangchauantupian  = findViewById(R.id.iv_shangchauantupian);
        iv_shangchauantupian.setOnClickListener(this);

        // Depends on initData having run; for example, can_bouns "150" gives "奖励金 150 元,本次可提现 ",
        // with the amount in its own view.
        tv_count. setText("奖励金 "+can_bouns+" 元,本次可提现 ");
        amount. setText(can_amountStr);
        bank_info. setText(bank_name+"  "+bank_num);

        // The dialog field is declared further down. Its confirm action hashes and submits the
        // entered password through amount().
        dialog   = new PasswordDialog(this);
        dialog.setViewClickListener( new PasswordDialog.ViewClickListener() {
            @Override
            public void click() {
                amount(dialog.getPassword());

            }
        });
        // A loading dialog shown while an image is compressed and uploaded.
        dialogLoding = new CustomDialog(this, R.style.CustomDialog);

    }

    @Override
    public void initData(Bundle bundle) {
         // Keys read: bank_name, bank_num, can_amountStr, can_bouns. Each is kept as a string and
         // never parsed as a number.
         bank_name = bundle.getString("bank_name");
        bank_num = bundle.getString("bank_num");
        can_amountStr = bundle.getString("can_amountStr");
        can_bouns = bundle.getString("can_bouns");

    }

    @Override
    public void doBusiness(Context mContext) {

    }
    private void amount(String password) {

        Map<String, String> hashmap = new HashMap<>();
        // The amount is read back from the TextView, which initView set to can_amountStr.
        hashmap.put("amount", amount.getText().toString());
        String md5 = StringUtils.md5(password);
        hashmap.put("password", md5);
        hashmap.put("img", url_iamge);

        // Sends request id 122 with the token and form map. Both success and error show the server
        // message and finish the screen, so any retry needs a fresh launch.
        OkHttpUtil.postOkHttpUtil("https://city.service.example/api/money/bonus", 122, new MyStringMsgCallback() {
            @Override
            public void onResponseResult(String response, String msg, int code) {

                ToastUtils.showShort(msg);
                finish();
            }

            @Override
            public void onResponseResultError(String response, String msg, int code) {

                ToastUtils.showShort(msg);
              finish();
            }
        }, true, MyApplication.token, hashmap);

    }
    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // Any value shorter than 5 characters, including the empty value after a reset,
                // counts as not uploaded.
                if (url_iamge.length()<5){
                    ToastUtils.showShort("请上传图片");
                    return;
                }

                // Only the exact string "0" is refused; any other text, including null-free
                // non-numeric text, passes.
                if (can_amountStr.equals("0")||can_amountStr=="0"){
                    ToastUtils.showShort("可提现金额必须大于0");
                    return;
                }
                // The popup gets the amount, image address and bank details; the request itself
                // goes out only through amount() from the dialog.
                SelectPicturePop.showPassWordPopupWindow(RewardActivity.this, bank_info, "" + can_amountStr, url_iamge, bank_num, bank_name, null);
                break;
            case R.id.iv_shangchauantupian:
                // Opens the picture chooser anchored on bank_info; its result comes back through
                // onActivityResult.
                SelectPicturePop.showPopupWindow(RewardActivity.this, bank_info, "200", "");

                break;
            default:
                break;
        }
    }
    private PasswordDialog dialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog window from staying attached to a destroyed activity.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e(data);
        // All three callbacks do the same steps: show the loader if it is hidden, clear url_iamge,
        // compress and upload the file, and preview the local path right away.
        CropImageUtils.getInstance().onActivityResult(this, requestCode, resultCode, data, new CropImageUtils.OnResultListener() {
            @Override
            public void takePhotoFinish(String path) {
                if (dialogLoding != null && !dialogLoding.isShowing()) {
                    dialogLoding.show();
                }
                // Clearing before upload blocks submit until postFile stores the new response.
                url_iamge = "";
                mFile = new File(path);
                luBan(path, mFile);
                GlideImgManager.glideLoaderNormalCenterInside(RewardActivity.this, path, iv_shangchauantupian);
            }

            @Override
            public void selectPictureFinish(String path) {
                if (dialogLoding != null && !dialogLoding.isShowing()) {
                    dialogLoding.show();
                }
                url_iamge = "";
                mFile = new File(path);
                luBan(path, mFile);
                GlideImgManager.glideLoaderNormalCenterInside(RewardActivity.this, path, iv_shangchauantupian);
            }

            @Override
            public void cropPictureFinish(String path) {
                if (dialogLoding != null && !dialogLoding.isShowing()) {
                    dialogLoding.show();
                }
                url_iamge = "";
                mFile = new File(path);
                luBan(path, mFile);
                GlideImgManager.glideLoaderNormalCenterInside(RewardActivity.this, path, iv_shangchauantupian);
            }
        });

    }

    private void luBan(final String path, File camera) {
        // ignoreBy(100) makes Luban skip compression for files under about 100 KB and pass them
        // through unchanged.
        Luban.with(this).load(camera)
                .ignoreBy(100)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(final File file) {

                        // Only the compressed file is uploaded; the original path goes along just
                        // for logging.
                        postFile(path, file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a compression failure the loader closes and url_iamge stays empty, so
                        // submit remains blocked.
                        if (dialogLoding != null && dialogLoding.isShowing()) {
                            dialogLoding.dismiss();
                        }
                        ToastUtils.showShort("图片压缩失败");
                    }
                })
                .launch();

    }
    public void postFile(String PATH, File file) {
        LogUtils.e(file);
        LogUtils.e(PATH);
        OkHttpUtils.post()//
                .addFile("file", "1.png", file)

                .url("https://city.service.example/api/help/Upload")
                .build()//
                .execute(new MyStringMsgCallback() {


                    @Override
                    public void onResponseResult(String response, String msg, int code) {
                        if (dialogLoding != null && dialogLoding.isShowing()) {
                            dialogLoding.dismiss();
                        }

                        // The whole response string becomes the image address checked on submit
                        // and sent as "img".
                        url_iamge = response;
                    }

                    @Override
                    public void onResponseResultError(String response, String msg, int code) {

                        if (dialogLoding != null && dialogLoding.isShowing()) {
                            dialogLoding.dismiss();
                        }
                        // On an upload error url_iamge keeps the empty value set at pick time.
                        ToastUtils.showShort(response);
                    }
                });
    }

}

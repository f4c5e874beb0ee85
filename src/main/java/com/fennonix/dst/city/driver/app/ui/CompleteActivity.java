/*
 * Lets a driver close out an order passed in the "order" intent extra, either by showing customer
 * payment options or by uploading a receipt photo and reporting completion. The payment view
 * offers a QR code that embeds the server's response text, a web payment page, a WeChat share
 * link, or a pay-later call. The receipt path runs a picked, shot or cropped image through
 * optional compression and an upload. The upload stores the server's returned string in avator,
 * which complete then sends with the current coordinates. Outcomes are broadcast over EventBus as
 * Order, Index and Notice events, and an incoming type "4" Notice closes the screen.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fennonix.dog.borunlibrary.callback.MyStringCallback;
import com.fennonix.dog.borunlibrary.callback.MyStringMsgCallback;
import com.fennonix.dog.borunlibrary.camera.CropImageUtils;
import com.fennonix.dog.borunlibrary.utils.Config;
import com.fennonix.dog.borunlibrary.utils.GlideImgManager;
import com.fennonix.dog.borunlibrary.utils.OkHttpUtil;
import com.fennonix.dog.borunlibrary.utils.QRCodeUtil;
import com.fennonix.dog.borunlibrary.utils.ShareUtils;
import com.fennonix.dog.borunlibrary.view.CustomDialog;
import com.fennonix.dst.city.driver.app.MyApplication;
import com.fennonix.dst.city.driver.app.R;
import com.fennonix.dst.city.driver.app.base.BaseTitleAcitvity;
import com.fennonix.dst.city.driver.app.bean.Driver;
import com.fennonix.dst.city.driver.app.bean.Index;
import com.fennonix.dst.city.driver.app.bean.Notice;
import com.fennonix.dst.city.driver.app.bean.Order;
import com.fennonix.dst.city.driver.app.utils.SelectPicturePop;
import com.zhy.http.okhttp.OkHttpUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CompleteActivity extends BaseTitleAcitvity {
    /**
     * Progress dialog shown while a receipt image is compressed and uploaded; the upload and
     * compression-failure callbacks dismiss it.
     */
    CustomDialog dialog;
    ImageView img_face;
    LinearLayout myacount_layout, myfukuan_layout;
    TextView tv_zhifubao, tv_weixin_share, tv_later_pay;

    private String url_iamge;
    private File mFile;

    /**
     * Server response from the last successful upload; it stays empty until one succeeds, so
     * complete refuses to submit before then.
     */
    String avator="";
    /**
     * Order read in initData; initView and every request read it, so initData must have run before
     * initView.
     */
    Order mOrder;
    ImageView img_pay_code;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackBtn();
        setTitle("确认运单完成");
        setContentView(R.layout.activity_complete_photo);
        dialog = new CustomDialog(this,R.style.CustomDialog);

    }

    @Override
    public void initView(View view) {
        img_face=findViewById(R.id.img_face);
        img_face.setOnClickListener(this);
        findViewById(R.id.btn_upload).setOnClickListener(this);

        myacount_layout=findViewById(R.id.myacount_layout);
        myfukuan_layout=findViewById(R.id.myfukuan_layout);
        tv_zhifubao=findViewById(R.id.tv_zhifubao);
        tv_weixin_share=findViewById(R.id.tv_weixin_share);
        tv_later_pay=findViewById(R.id.tv_later_pay);
        tv_zhifubao.setOnClickListener(this);
        tv_weixin_share.setOnClickListener(this);
        tv_later_pay.setOnClickListener(this);
        img_pay_code=findViewById(R.id.img_pay_code);

        // Only an order with pay 1 and pay_status "0" gets the payment layout and a QR request;
        // every other order shows the receipt-upload layout.
        if(mOrder.getPay()==1&&(mOrder.getPay_status().equals("0")||mOrder.getPay_status()=="0")){
            myfukuan_layout.setVisibility(View.VISIBLE);
            myacount_layout.setVisibility(View.GONE);
            payImg();
            setTitle("客户付款");
        }else{
            myfukuan_layout.setVisibility(View.GONE);
            myacount_layout.setVisibility(View.VISIBLE);
            setTitle("确认运单完成");
        }

        // Paired with the unregister in onDestroy; it lets onEventMainThread receive Notice events
        // while the screen is open.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mOrder= (Order) getIntent().getSerializableExtra("order");
    }


    /**
     * Posts type "wx_qr" and turns whatever text the server returns into the on-screen QR code;
     * errors leave the image view empty.
     */
    private void payImg() {
        String url = "https://city.driver.example/api/order/payImg/id/"+mOrder.getId();
        Map<String, String> param = new HashMap<>();
        param.put("type","wx_qr");
        OkHttpUtil.postOkHttpUtil(url, 122, new MyStringCallback() {
            @Override
            public void onResponseResult(String result, int errorCount) {
                try {
                    if(img_pay_code!=null) {
                        Bitmap mVisibileBm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                        // The 480x480 size here is the qrBitmap size addLogo scales the logo
                        // against.
                        Bitmap mBitmap = QRCodeUtil.createQRCodeBitmap(result, 480, 480);
                        mBitmap=addLogo(mBitmap,mVisibileBm);
                        img_pay_code.setImageBitmap(mBitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseResultError(String result, int errorCode) {

            }
        }, true, MyApplication.token, param);
    }

    /**
     * On success it closes the screen, shows the server message and posts an empty Order event; on
     * error it shows the message and posts the event but keeps the screen open.
     */
    private void distanceLaterPay() {
        String url = "https://city.driver.example/api/order/distance/id/"+mOrder.getId();
        OkHttpUtil.postOkHttpUtil(url, 122, new MyStringMsgCallback() {
            @Override
            public void onResponseResult(String result, String msg, int errorCount) {
                CompleteActivity.this.finish();
                ToastUtils.showShort(msg);
                EventBus.getDefault().post(new Order());
            }
            @Override
            public void onResponseResultError(String result, String msg, int errorCode) {
                ToastUtils.showShort(msg);
                EventBus.getDefault().post(new Order());

            }
        }, true, MyApplication.token, null);

    }

    /**
     * Same endpoint as payImg but with type "ali_web"; the response is handed unchanged to
     * WebAliPayActivity as its "data" extra.
     */
    private void payImgAliWeb() {
        String url = "https://city.driver.example/api/order/payImg/id/"+mOrder.getId();
        Map<String, String> param = new HashMap<>();
        param.put("type","ali_web");
        OkHttpUtil.postOkHttpUtil(url, 122, new MyStringCallback() {
            @Override
            public void onResponseResult(String result, int errorCount) {
                try {
                    startActivity(new Intent(CompleteActivity.this, WebAliPayActivity.class).putExtra("data",result));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onResponseResultError(String result, int errorCode) {

            }
        }, true, MyApplication.token, param);
    }

    /**
     * 向二维码中间添加logo图片(图片合并)
     *
     * @param qrBitmap
     *            二维码图片
     * @param logoBitmap
     *            logo图片
     * @return 合并后的图片, logo为空时返回null
     */
    private Bitmap addLogo(Bitmap qrBitmap, Bitmap logoBitmap) {
        if (logoBitmap == null) {
            ToastUtils.showShort("所选图片为空!");
            return null;
        }
        int qrBitmapWidth = qrBitmap.getWidth();
        int qrBitmapHeight = qrBitmap.getHeight();
        int logoWidth = logoBitmap.getWidth();
        int logoHeight = logoBitmap.getHeight();
        Bitmap blankBitmap = Bitmap.createBitmap(qrBitmapWidth, qrBitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blankBitmap);
        canvas.drawBitmap(qrBitmap, 0, 0, null);
        canvas.save();
        float neiCe = 1;
        // Halves the logo until both sides fit within a fifth of the code. Example: a 480 code
        // gives 96; a 192 logo gives 192/1 > 96, so neiCe becomes 2, then 96 > 96 fails and the
        // loop stops.
        while (logoWidth / neiCe > qrBitmapWidth / 5 || logoHeight / neiCe > qrBitmapHeight / 5) {
            neiCe *= 2;
        }
        float neiCeReciprocal = 1.0f / neiCe;
        // Scaling about the code's centre keeps the logo centred. With the numbers above, the 192
        // logo drawn at 144 becomes 96 wide and spans 192 to 288. The restore then drops the
        // scale.
        canvas.scale(neiCeReciprocal, neiCeReciprocal, qrBitmapWidth / 2, qrBitmapHeight / 2);
        canvas.drawBitmap(logoBitmap, (qrBitmapWidth - logoWidth) / 2, (qrBitmapHeight - logoHeight) / 2, null);
        canvas.restore();
        return blankBitmap;
    }

    @Override
    public void onWidgetClick(View v) {
        int id=v.getId();
        switch (id){
            case R.id.tv_zhifubao:
                payImgAliWeb();
                break;
            case R.id.tv_weixin_share:
                LogUtils.e(mOrder);
                Driver driver=mOrder.getDriver();
                // Share text names the driver and plate number, taken from the driver object on
                // the order.
                String str="车牌号为["+driver.getNumber_plates()+"]的"+driver.getName()+"师傅已经完成运单,请点击付款,感谢您的支持!";
                // The share link carries the order id and the title shows start and end addresses;
                // without WeChat installed only a toast appears.
                if(Config.isWX(this)){
                    ShareUtils.sheare_tyep(1, "https://city.driver.example/web/drivershare/index.html#/LogisticsInfo?id="+mOrder.getId(), "运单支付:" +
                            mOrder.getStart_add()+"--->"+mOrder.getEnd_add(), str, "http://i.gtimg.cn/open/app_icon/00/00/00/00/YOUR_QQ_APP_ID_50_m.png", this);
                }else{
                    ToastUtils.showShort("请先安装微信");
                }
                break;
            case R.id.tv_later_pay:
                distanceLaterPay();
                break;
            case R.id.btn_upload:
                complete();
                break;
            case R.id.img_face:
                // Opening the picker leads back through onActivityResult, which eventually fills
                // avator.
                SelectPicturePop.showPopupWindow(this, img_face, "",  "");
                break;
        }

    }

    public void complete(){
        // Gate on the uploaded receipt: while avator is still "" its length is 0, so the call
        // stops with a toast and sends nothing.
        if(avator.length()<5){
            ToastUtils.showShort("请上传回单");
            return;
        }
        Map<String,String> param=new HashMap<>();
        param.put("id",mOrder.getId()+"");
        param.put("img",avator+"");
        param.put("lat",MyApplication.mCurrentLat+"");
        param.put("lng",MyApplication.mCurrentLon+"");
        // Sends order id, uploaded image value and the coordinates held in MyApplication at the
        // moment of the call.
        OkHttpUtil.postOkHttpUtil("https://city.driver.example/api/order/complete", 122, new MyStringMsgCallback ()
        {
            @Override
            public void onResponseResult(String r,String msg, int errorCount) {
                ToastUtils.showShort(msg);
                CompleteActivity.this.finish();
                EventBus.getDefault().post(new Order());
                // Besides closing the screen, success broadcasts an empty Order and an Index built
                // with 4 so other screens can react.
                EventBus.getDefault().post(new Index(4,"tpye"));
            }
            @Override
            public void onResponseResultError(String r,String msg, int errorCode)
            {
                // Any failure shows the raw result and closes the screen; error code 285 also
                // rebroadcasts as a Notice carrying the order id and message.
                ToastUtils.showShort(r);
                CompleteActivity.this.finish();
                if(errorCode==285&&errorCode==285){
                    EventBus.getDefault().post(new Notice("285",mOrder.getId()+"", msg));
                }
            }
        }, true, MyApplication.token,param);
    }

    //收到类型为4的推送时关闭页面
    public void onEventMainThread(Notice notice){
        // Receives Notice events on the main thread, including the one complete posts with type
        // "285", which does not match here.
        if(notice.getType().equals("4")||notice.getType()=="4"){
            finish();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CropImageUtils decides which of the three callbacks fires; each one previews the image
        // in img_face and starts the upload chain.
        CropImageUtils.getInstance().onActivityResult(this,requestCode,resultCode,data, new CropImageUtils.OnResultListener() {
            @Override
            public void takePhotoFinish(final String path) {
                // The dialog covers compression and upload. postFile's callbacks, or a failed
                // compression, dismiss it.
                if(dialog!=null&&!dialog.isShowing()){dialog.show();}
                url_iamge=path;
                mFile=new File(path);
                GlideImgManager.glideLoaderNormalCenterInside(CompleteActivity.this, path, img_face);
                luBan(url_iamge,mFile);
            }

            @Override
            public void selectPictureFinish(final String path) {
                if(dialog!=null&&!dialog.isShowing()){dialog.show();}
                url_iamge=path;
                mFile=new File(path);
                GlideImgManager.glideLoaderNormalCenterInside(CompleteActivity.this, path, img_face);
                luBan(url_iamge,mFile);
            }
            @Override
            public void cropPictureFinish(final String path) {
                if(dialog!=null&&!dialog.isShowing()){dialog.show();}
                url_iamge=path;
                mFile=new File(path);
                GlideImgManager.glideLoaderNormalCenterInside(CompleteActivity.this, path, img_face);
                // Cropped images skip compression and go straight to upload.
                postFile(url_iamge,mFile);
            }


        });
    }

    private void luBan(final String path, File file){
        // ignoreBy(100) sets Luban's size threshold, below which it leaves a file as is; the path
        // of the original image is passed along only for logging.
        Luban.with(this)
                .load(file)
                .ignoreBy(100)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }
                    @Override
                    public void onSuccess(File file) {
                        // Uploads the compressed file, not the original; postFile's callbacks
                        // dismiss the dialog.
                        postFile(path,file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(dialog!=null&&dialog.isShowing()){dialog.dismiss();}
                        ToastUtils.showShort("图片压缩失败");
                    }
                }).launch();
    }
    public void postFile(final String path,File file){
        LogUtils.e(file);
        LogUtils.e(path);
        // Sends the image as multipart field "file" with the fixed name "1.png", whatever its real
        // format.
        OkHttpUtils.post()
                .addFile("file", "1.png", file)
                .url("https://city.driver.example/api/help/Upload")
                .build()
                .execute(new MyStringMsgCallback() {
                    @Override
                    public void onResponseResult(String response,String msg, int errorCount) {
                        if(dialog!=null&&dialog.isShowing()){ dialog.dismiss();}
                        // Keeps the raw response as the receipt value; an error leaves the
                        // previous avator untouched, so an earlier upload still counts.
                        avator=response;
                    }
                    @Override
                    public void onResponseResultError(String response,String msg, int errorCode) {
                        if(dialog!=null&&dialog.isShowing()){dialog.dismiss();}
                    }
                });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus stops delivering Notice events to this finished screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void doBusiness(Context mContext) {
    }
}

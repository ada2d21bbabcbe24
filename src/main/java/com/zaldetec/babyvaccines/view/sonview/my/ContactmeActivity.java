/*
 * Contact screen that shows a QR image and lets the user share that image to another app, copy a
 * contact ID, dial a number, and open the privacy and service pages in a web view. When a user ID
 * is stored, the screen asks the server for the QR image URL and contact ID. The reply replaces
 * both the image and contactweixin, which the copy button reads, so copying before the reply
 * arrives uses the default ID. Without a user ID, a bundled image is shown and no request is made.
 * The share button sends whatever imageView currently displays.
 */
package com.zaldetec.babyvaccines.view.sonview.my;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.zaldetec.babyvaccines.R;
import com.zaldetec.babyvaccines.api.ApiRetrofit;
import com.zaldetec.babyvaccines.entity.Contactentity;
import com.zaldetec.babyvaccines.util.SDCardUtil;
import com.zaldetec.babyvaccines.util.SharedUtil;
import com.zaldetec.babyvaccines.view.main.activity.WebviewActivity;

import java.io.File;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ContactmeActivity extends AppCompatActivity {
    /** Requests whose answers update this screen; they are cancelled when it is destroyed. */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private TextView tv_sign_in;
    private TextView hezuo;
    private ImageView imageView;
    private TextView saveweixin;
    /**
     * ID copied by the copy button; it starts with this default and is overwritten by a successful
     * getContactCode reply.
     */
    private String contactweixin="service_wx_0001";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//设置字体为暗色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_sign_in=findViewById(R.id.tv_sign_in);
        hezuo=findViewById(R.id.hezuo);
        imageView=findViewById(R.id.image);
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so other long-press handling
                // may still run.
                return false;
            }
        });
        findViewById(R.id.gotowx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing proceeds only if the target app is installed, checked by asking the
                // package manager for its launch intent; otherwise a toast suggests installing it.
                if(getPackageManager().getLaunchIntentForPackage("com.tencent.mm")!=null){
                    // Captures the image as currently drawn (the loaded server QR code or the
                    // bundled image) and saves it to storage so the target app can read it.
                    Bitmap bitmap = viewToBitmap(imageView);
                    if (bitmap != null) {
                        String path = SDCardUtil.savePhotoToSD(bitmap,ContactmeActivity.this);
                        // Registers the saved file with the media scanner so it shows up in the
                        // gallery; the scan runs without being waited for.
                        MediaScannerConnection.scanFile(ContactmeActivity.this, new String[]{path}, null, null);
                        File file = new File(path);
                        // If saving produced no file, the click does nothing further and shows no
                        // message.
                        if (!file.exists()) {
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setPackage("com.tencent.mm");
                        intent.setType("image/*");
                        Uri imgUri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imgUri = FileProvider.getUriForFile(ContactmeActivity.this, getPackageName()+".provider", file);
                        } else {
                            imgUri =  Uri.fromFile(file);
                        }
                        intent.putExtra(Intent.EXTRA_STREAM, imgUri);
                        startActivity(intent);
                    }else {
                        Toast.makeText(ContactmeActivity.this,"保存失败",Toast.LENGTH_SHORT).show();
                    }

                }else {
                    Toast.makeText(getApplicationContext(),"赶紧下载安装微信吧",Toast.LENGTH_LONG).show();
                }

            }
        });
        Intent intent = getIntent();
        // Only type 2 reveals the hezuo view. A missing extra reads as 0 and leaves the view as
        // the layout sets it.
        switch (intent.getIntExtra("type",0)){
            case 2: hezuo.setVisibility(View.VISIBLE);break;
        }
        saveweixin=findViewById(R.id.saveweixin);
        saveweixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactmeActivity.copyToClipboard(ContactmeActivity.this, contactweixin);
                Toast.makeText(ContactmeActivity.this, "客服微信复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        TextView privacy=findViewById(R.id.privacy);
        privacy.setText("《"+getString(R.string.app_name) +"隐私政策》");
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ContactmeActivity.this,WebviewActivity.class);
                intent.putExtra("title",getString(R.string.app_name) +"隐私政策");
                intent.putExtra("url",getString(R.string.privacyPolicy));
                startActivity(intent);
            }
        });
        TextView userpolicy=findViewById(R.id.userpolicy);
        userpolicy.setText("《"+getString(R.string.app_name) +"服务条款》");
        userpolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ContactmeActivity.this,WebviewActivity.class);
                intent.putExtra("title",getString(R.string.app_name) +"服务条款");
                intent.putExtra("url",getString(R.string.userPolicy));
                startActivity(intent);
            }
        });
        TextView privacys=findViewById(R.id.privacys);
        privacys.setText("CopyRight ©2020 "+getString(R.string.app_name) +"版权所有");
        // 拨打电话
        findViewById(R.id.gotophone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:075500000000"));
                startActivity(intent);
            }
        });
        // 获取联系方式
        if (SharedUtil.getString("userID")!=null){
            getContactCode();
        }else {
            //未登录用户直接显示公众号二维码
            imageView.setImageResource(R.drawable.icon_gzhqr);
        }
    }

    /**
     * Builds a bitmap from the view's drawing cache, turning the cache on only around the capture;
     * the caller checks the result for null before saving.
     */
    public Bitmap viewToBitmap(View view) {
        // 打开图像缓存
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        // 关闭图像缓存
        view.setDrawingCacheEnabled(false);
        return bitmap;

    }

    /**
     * 获取微信号信息
     */
    private void getContactCode() {
        // The request runs on an IO thread and its callbacks on the main thread, where Glide and
        // setText may touch views.
        subscriptions.add(ApiRetrofit.getInstance().getApiService().getkefuWx()
                .subscribeOn(Schedulers.io()) // 在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Contactentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only printed; the screen keeps the image and ID it already
                        // shows.
                        System.out.println(e);
                    }

                    @Override
                    public void onNext(Contactentity contactentity) {
                        System.out.println(contactentity);
                        Log.d("print", getClass().getSimpleName() + ">>>>---xx---------->" + contactentity);
                        // On code 1, the image URL is loaded into imageView and the returned ID
                        // replaces both contactweixin and the copy button's label. Other codes
                        // change nothing on screen.
                        if (contactentity.getCode()==1){
                            Glide.with(ContactmeActivity.this).load(contactentity.getInfo().getWxcodeUrl()).into(imageView);
                            contactweixin=contactentity.getInfo().getWxID();
                            saveweixin.setText(contactweixin);
                        }
                    }
                }));
    }

    /**
     * 复制到系统粘贴板
     *
     * @param context
     * @param text 内容
     */
    public static void copyToClipboard(Context context, String text) {
        // Writes a plain-text clip labelled "text", replacing whatever the clipboard held. The
        // method is static, so it needs only a Context and can be called from elsewhere.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clipData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }
}

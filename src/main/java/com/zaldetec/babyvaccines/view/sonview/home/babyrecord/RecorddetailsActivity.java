/*
 * Shows one saved baby record read-only and lets the user edit or delete it. onCreate reads the
 * record kind and the record itself from the intent extras. It then fills a header from SharedUtil
 * and either the sleep block or the measurement block. Edit opens RecordeditActivity with the same
 * record and kind, and first registers this screen with DestroyActivityUtil so a successful update
 * there can close it. Delete goes through a confirm dialog to deleteUserLog, which calls the
 * server off the main thread and finishes this screen when the reply code is 1.
 */
package com.zaldetec.babyvaccines.view.sonview.home.babyrecord;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zaldetec.babyvaccines.R;
import com.zaldetec.babyvaccines.api.ApiRetrofit;
import com.zaldetec.babyvaccines.entity.Babyentity;
import com.zaldetec.babyvaccines.entity.Codeentity;
import com.zaldetec.babyvaccines.util.DestroyActivityUtil;
import com.zaldetec.babyvaccines.util.SharedUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 记录的详情
 */
public class RecorddetailsActivity extends AppCompatActivity {
    private TextView getuptime, sleeplongtime, sleeptime;
    /**
     * Record passed in by the caller: it is shown here, forwarded unchanged to the edit screen and
     * supplies the record id for deletion.
     */
    private Babyentity.DataBean dataBean;
    private TextView nametext, sextext, agetext;
    /**
     * Latest delete dialog; its button handlers read this field at click time, so it is assigned
     * before any of them can run.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorddetails);
        // The light-status-bar flag exists only from API 23 on, so older devices keep the default
        // status bar text colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置状态栏字体为深色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_sign_in = findViewById(R.id.tv_sign_in);
        //当前喂养对象名称
        nametext = findViewById(R.id.nametext);
        //性别
        sextext = findViewById(R.id.sextext);
        //年龄
        agetext = findViewById(R.id.agetext);
        // The header comes from values stored in SharedUtil, not from the passed record, so it
        // describes the current baby, whatever record is shown.
        nametext.setText(SharedUtil.getString("name"));
        sextext.setText(SharedUtil.getString("sex"));
        agetext.setText(SharedUtil.getString("age") + "岁");
        LinearLayout sleeply = findViewById(R.id.sleeply);
        //睡觉时间
        sleeptime = findViewById(R.id.sleeptime);
        //起床时间
        getuptime = findViewById(R.id.getuptime);
        //睡了多久
        sleeplongtime = findViewById(R.id.sleeplongtime);
        LinearLayout hightly = findViewById(R.id.hightly);
        //时间
        TextView recordtime = findViewById(R.id.recordtime);
        //类型,图片的上面的小标题
        TextView recordtype = findViewById(R.id.recordtype);
        //分量数量
        TextView recordnumber = findViewById(R.id.recordnumber);
        TextView unit = findViewById(R.id.company);
        // A missing extra defaults to 1 and renders as a sleep record; any value outside 1 to 4
        // changes neither the title nor which block is visible.
        int type = getIntent().getIntExtra("type", 1);
        switch (type) {
            case 1:
                //睡眠记录
                tv_sign_in.setText("睡眠记录详情");
                hightly.setVisibility(View.GONE);
                sleeply.setVisibility(View.VISIBLE);
                break;
            case 2:
                //体重记录
                tv_sign_in.setText("体重记录详情");
                recordtype.setText("记录体重:");
                unit.setText("KG");
                hightly.setVisibility(View.VISIBLE);
                sleeply.setVisibility(View.GONE);
                break;
            case 3:
                //身高记录
                tv_sign_in.setText("身高记录详情");
                recordtype.setText("记录身高:");
                unit.setText("cm");
                hightly.setVisibility(View.VISIBLE);
                sleeply.setVisibility(View.GONE);
                break;
            case 4:
                //头围记录
                tv_sign_in.setText("头围记录详情");
                recordtype.setText("记录头围:");
                unit.setText("cm");
                hightly.setVisibility(View.VISIBLE);
                sleeply.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // With no record extra the views keep their layout defaults; the layout stays usable, but
        // deletion reads this field.
        dataBean = (Babyentity.DataBean) getIntent().getSerializableExtra("dataBean");
        if (dataBean != null) {
            // Sleep records fill sleep time, wake-up time and the stored value; every other kind
            // shows the value and its record time in the measurement block.
            if (type == 1) {
                sleeptime.setText(dataBean.getSleepTime());
                getuptime.setText(dataBean.getGetupTime());
                sleeplongtime.setText(dataBean.getLogValue());
            } else {
                recordnumber.setText(dataBean.getLogValue());
                recordtime.setText(dataBean.getLogTimeStr());
            }
        }
        findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `type` here is the local from above, captured by the listener, so the edit
                // screen gets the same kind this screen was opened with.
                Intent intent = new Intent(RecorddetailsActivity.this, RecordeditActivity.class);
                intent.putExtra("dataBean", dataBean);
                intent.putExtra("type", type);
                startActivity(intent);
                // Registered under the key that RecordeditActivity passes to destroyActivity after
                // a successful update, so this details screen is closed then. It is registered
                // again on each click.
                DestroyActivityUtil.addDestroyActivityToMap(RecorddetailsActivity.this, "RecorddetailsActivity");
            }
        });
        //这是删除
        findViewById(R.id.detele).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdialogdelete();
            }
        });
    }

    /**
     * 自定义弹框,删除的弹框
     */
    public void showdialogdelete() {
        //创建自定义视图
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_detele, null);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request starts, so the reply toast shows after the
                // dialog is gone.
                alertDialog.dismiss();
                //调用接口
                deleteUserLog();
            }
        });
        //创建自定义样式的Dialog
        alertDialog = new AlertDialog.Builder(this, R.style.TransparentDialog).setView(view).create();
        // Each call builds a new dialog and replaces the field, so the buttons always dismiss the
        // dialog they belong to.
        alertDialog.show();
    }

    /**
     * 删除这条
     */
    public void deleteUserLog() {
        // The request runs on the io scheduler and its callbacks on the main thread, which the
        // Toast and finish calls below require. The user id comes from SharedUtil and the record
        // id from dataBean.
        ApiRetrofit.getInstance().getApiService().deleteUserLog(SharedUtil.getString("userID"), dataBean.getBblogid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {
                        System.out.println("xx");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any transport or parsing error only shows the generic failure toast; the
                        // screen stays open with the record still displayed.
                        System.out.println(e);
                        Toast.makeText(RecorddetailsActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        Toast.makeText(RecorddetailsActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                        // The server message is shown in every case, but only code 1 closes the
                        // screen; any other code leaves the user on the record.
                        if (codeentity.getCode() == 1) {
                            finish();
                        }
                    }
                });
    }
}

/*
 * Lets the user pick one of 21 fixed city names from a three-column grid and returns the choice to
 * the screen that launched it. onCreate fills the list and hands it to CitynameAdapter. A tap
 * sends the chosen name back as a result and closes the screen.
 */
package com.zaldetec.babyvaccines.view.sonview.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zaldetec.babyvaccines.R;
import com.zaldetec.babyvaccines.adapter.CitynameAdapter;

import java.util.ArrayList;
import java.util.List;

public class RegionActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private CitynameAdapter citynameAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }

        });
        // The citylist field is initialised when the instance is built, so it already exists here;
        // each new instance starts with its own empty list, so recreating the screen does not
        // duplicate names.
        citylist.add("广州");
        citylist.add("深圳");
        citylist.add("珠海");
        citylist.add("汕头");
        citylist.add("佛山");
        citylist.add("韶关");
        citylist.add("河源");
        citylist.add("梅州");
        citylist.add("惠州");
        citylist.add("汕尾");
        citylist.add("东莞");
        citylist.add("中山");
        citylist.add("江门");
        citylist.add("阳江");
        citylist.add("湛江");
        citylist.add("茂名");
        citylist.add("肇庆");
        citylist.add("清远");
        citylist.add("潮州");
        citylist.add("揭阳");
        citylist.add("云浮");
        recyclerView = findViewById(R.id.rv);
        // A span count of 3 with vertical orientation gives three columns that scroll downwards.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3,
                StaggeredGridLayoutManager.VERTICAL));
        citynameAdapter = new CitynameAdapter(this);
        recyclerView.setAdapter(citynameAdapter);
        citynameAdapter.setOnItemClickListener(new CitynameAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos, String city, boolean isCurrentCity) {
                // The launching intent is reused as the result, so its original extras come back
                // along with "cityname"; the caller has to test for result code 2, not RESULT_OK.
                Intent intent = RegionActivity.this.getIntent();
                intent.putExtra("cityname", city);
                //设置返回数据
                RegionActivity.this.setResult(2, intent);
                //关闭Activity
                RegionActivity.this.finish();
            }
        });
        citynameAdapter.setDatas(citylist);


    }

    private List<String> citylist=new ArrayList<>();


}

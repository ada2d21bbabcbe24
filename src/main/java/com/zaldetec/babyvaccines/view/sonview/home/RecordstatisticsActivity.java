/*
 * Serves as a menu screen whose six buttons open other screens. The babyseelp, babyweight,
 * babyheigh and babyhead buttons each open RecordlistActivity with an int "type" extra, but only
 * when a name is stored under the "name" key in SharedUtil. Without a stored name, the user is
 * sent to ArchiveslistActivity instead, with a toast asking them to edit the baby profile first.
 * The babyinoculation and babyappointment buttons open their screens directly.
 */
package com.zaldetec.babyvaccines.view.sonview.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldetec.babyvaccines.R;
import com.zaldetec.babyvaccines.util.SharedUtil;
import com.zaldetec.babyvaccines.view.sonview.home.archives.ArchiveslistActivity;
import com.zaldetec.babyvaccines.view.sonview.home.babyrecord.RecordlistActivity;
import com.zaldetec.babyvaccines.view.sonview.my.record.Inoculation.InoculationActivity;
import com.zaldetec.babyvaccines.view.sonview.my.record.appointmentedit.AppointmentActivity;

public class RecordstatisticsActivity extends AppCompatActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recordstatistics);
        // On Marshmallow and later the status bar switches to dark icons for a light background;
        // older versions keep the default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
        findViewById(R.id.babyseelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a null name blocks entry; any stored value, whatever its content, opens the
                // record list.
                String name = SharedUtil.getString("name");
                if(name!=null){
                    Intent intent=new Intent(RecordstatisticsActivity.this, RecordlistActivity.class);
                    // This int extra selects what the record list shows; this button sends 1, and
                    // the next three buttons send 2, 3 and 4 in that order.
                    intent.putExtra("type",1);
                    startActivity(intent);

                }else {
                    // The profile screen is started before the toast is shown; the toast still
                    // appears over the new screen because a toast is not tied to this activity's
                    // window.
                    startActivity(new Intent(RecordstatisticsActivity.this, ArchiveslistActivity.class));
                    Toast.makeText(RecordstatisticsActivity.this,"请先编辑宝宝档案",Toast.LENGTH_SHORT).show();
                }

            }
        });
        findViewById(R.id.babyweight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same check and fallback as the button above, differing only in the type value
                // sent.
                String name = SharedUtil.getString("name");
                if(name!=null){
                    Intent intent=new Intent(RecordstatisticsActivity.this, RecordlistActivity.class);
                    intent.putExtra("type",2);
                    startActivity(intent);

                }else {
                    startActivity(new Intent(RecordstatisticsActivity.this, ArchiveslistActivity.class));
                    Toast.makeText(RecordstatisticsActivity.this,"请先编辑宝宝档案",Toast.LENGTH_SHORT).show();
                }

            }
        });
        findViewById(R.id.babyheigh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String name = SharedUtil.getString("name");
                if(name!=null){
                    Intent intent=new Intent(RecordstatisticsActivity.this, RecordlistActivity.class);
                    intent.putExtra("type",3);
                    startActivity(intent);

                }else {
                    startActivity(new Intent(RecordstatisticsActivity.this, ArchiveslistActivity.class));
                    Toast.makeText(RecordstatisticsActivity.this,"请先编辑宝宝档案",Toast.LENGTH_SHORT).show();
                }

            }
        });
        findViewById(R.id.babyhead).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = SharedUtil.getString("name");
                if(name!=null){
                    Intent intent=new Intent(RecordstatisticsActivity.this, RecordlistActivity.class);
                    intent.putExtra("type",4);
                    startActivity(intent);

                }else {
                    startActivity(new Intent(RecordstatisticsActivity.this, ArchiveslistActivity.class));
                    Toast.makeText(RecordstatisticsActivity.this,"请先编辑宝宝档案",Toast.LENGTH_SHORT).show();
                }

            }
        });
        findViewById(R.id.babyinoculation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Unlike the four record buttons, this button and the appointment button open their
               // screens whether or not a baby name has been stored.
               startActivity(new Intent(RecordstatisticsActivity.this, InoculationActivity.class));

            }
        });
        findViewById(R.id.babyappointment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RecordstatisticsActivity.this, AppointmentActivity.class));

            }
        });
    }

}

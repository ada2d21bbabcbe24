/*
 * Lists the signed-in user's baby records and opens the details or add screen from them. Each
 * onResume starts a list request, and the loading flag stops a second one while the first is in
 * flight. Its callbacks switch among the list, a "no records yet" placeholder and a network-error
 * placeholder. When records come back, the first one's name, sex, id and age in whole years are
 * also saved through SharedUtil. Requests sit in a CompositeSubscription that onDestroy
 * unsubscribes, so no callback arrives after the screen is gone.
 */
package com.zaldetec.babyvaccines.view.sonview.home.archives;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldetec.babyvaccines.R;
import com.zaldetec.babyvaccines.adapter.ArchivesAdapter;
import com.zaldetec.babyvaccines.api.ApiRetrofit;
import com.zaldetec.babyvaccines.entity.Babylistentity;
import com.zaldetec.babyvaccines.util.SharedUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

//宝宝档案列表
public class ArchiveslistActivity extends AppCompatActivity {
    /** Requests whose answers update this screen; they are cancelled when it is destroyed. */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private TextView tv_no_date;
    private RecyclerView rlorder;
    private ArchivesAdapter archivesAdapter;
    private ImageView icon_novisitor;
    private ProgressBar bufferid;
    private LinearLayout rlorderly;
    /**
     * True while a request is in flight. onCompleted and onError both clear it, so a failed load
     * does not block later ones.
     */
    boolean loading = false;

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_archiveslist );
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            getWindow ().getDecorView ().setSystemUiVisibility ( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR );
        }
        findViewById ( R.id.imgclose ).setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                finish ();
            }
        } );
        tv_no_date = findViewById ( R.id.tv_no_date );
        icon_novisitor = findViewById ( R.id.image_no_visitor );
        bufferid = findViewById ( R.id.bufferid );
        rlorder = findViewById ( R.id.rlorder );
        rlorderly = findViewById ( R.id.rlorderly );
        rlorder.setLayoutManager ( new LinearLayoutManager ( this ) );
        archivesAdapter = new ArchivesAdapter ( this );
        rlorder.setAdapter ( archivesAdapter );
        // Tapping a row hands its record to the details screen as the "dataBean" extra.
        archivesAdapter.setOnItemClickListener ( new ArchivesAdapter.OnItemClickListener () {
            @Override
            public void onClick ( View view, int pos, Babylistentity.DataBean dataBean ) {
                Intent intent = new Intent ( ArchiveslistActivity.this, ArchivesdetailsActivity.class );
                intent.putExtra ( "dataBean",dataBean );
                startActivity ( intent );
            }
        } );
        // No extra is passed, so the edit screen opens in add mode.
        findViewById ( R.id.addorder ).setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                Intent intent = new Intent ( ArchiveslistActivity.this, ArchiveseditActivity.class );
                startActivity ( intent );
            }
        } );
    }

    @Override
    protected void onResume () {
        super.onResume ();
        // Loading here rather than in onCreate makes the list reload on every return from the
        // details or edit screens, so additions, edits and deletions show up.
        getBabyList ();
    }

    public void getBabyList () {
        if ( loading ) {
            return;
        }
        loading = true;
        // Added to subscriptions so that onDestroy can cancel it.
        subscriptions.add ( ApiRetrofit.getInstance ().getApiService ().getBabyList ( SharedUtil.getString ( "userID" )

        )
                .subscribeOn ( Schedulers.io () )
                .observeOn ( AndroidSchedulers.mainThread () )
                .subscribe ( new Subscriber<Babylistentity> () {
                    @Override
                    public void onCompleted () {
                        System.out.println ( "xx" );
                        loading = false;
                        // The spinner is hidden here after a completed load and in onError after a
                        // failed one.
                        bufferid.setVisibility ( View.GONE );
                    }

                    @Override
                    public void onError ( Throwable e ) {
                        System.out.println ( e );
                        loading = false;
                        icon_novisitor.setImageResource ( R.drawable.icon_refreshfailed );
                        icon_novisitor.setVisibility ( View.VISIBLE );
                        tv_no_date.setText ( "网络故障，请检查网络" );
                        tv_no_date.setVisibility ( View.VISIBLE );
                        bufferid.setVisibility ( View.GONE );
                        rlorder.setVisibility ( View.GONE );
                        rlorderly.setVisibility ( View.GONE );
                    }

                    @Override
                    public void onNext ( Babylistentity babylistentity ) {
                        // Code 1 means records were returned; any other code shows the "no records
                        // yet" placeholder, not the network-error one.
                        if ( babylistentity.getCode ()==1 ) {
                            Log.d ( "print",getClass ().getSimpleName ()+">>>>------------->"+babylistentity.toString () );
                            tv_no_date.setVisibility ( View.GONE );
                            icon_novisitor.setVisibility ( View.GONE );
                            rlorder.setVisibility ( View.VISIBLE );
                            rlorderly.setVisibility ( View.VISIBLE );
                            archivesAdapter.setDatas ( babylistentity.getData () );
                            // An empty list still shows the list views but stores nothing, so
                            // earlier values stay in SharedUtil.
                            if ( babylistentity.getData ().size ()!=0 ) {
                                SharedUtil.putString ( "name",babylistentity.getData ().get ( 0 ).getBabyName () );
                                SharedUtil.putString ( "sex",babylistentity.getData ().get ( 0 ).getBabySex () );
                                SharedUtil.putString ( "babyid",babylistentity.getData ().get ( 0 ).getBbid () );
                                try {
                                    // Age is the elapsed milliseconds divided down to days, then
                                    // by 365 and truncated: a baby born 400 days ago gives 400/365
                                    // = "1", and one born 364 days ago gives "0". A birth date
                                    // that fails to parse leaves the earlier stored age unchanged.
                                    SharedUtil.putString ( "age",( int ) ( ( System.currentTimeMillis ()-new SimpleDateFormat ( "yyyy-MM-dd HH:mm" ).parse ( babylistentity.getData ().get ( 0 ).getDateBirth () ).getTime () )/1000/60/60/24/365 )+"" );
                                } catch (ParseException e) {
                                    e.printStackTrace ();
                                }
                            }
                        } else {
                            icon_novisitor.setImageResource ( R.drawable.icon_novisitor );
                            icon_novisitor.setVisibility ( View.VISIBLE );
                            tv_no_date.setText ( "您还没有添加预宝宝档案" );
                            tv_no_date.setVisibility ( View.VISIBLE );
                            rlorder.setVisibility ( View.GONE );
                            rlorderly.setVisibility ( View.GONE );
                        }
                    }
                } ) );
    }

    @Override
    protected void onDestroy () {
        super.onDestroy ();
        // Unsubscribing stops any pending list reply from updating this destroyed screen's views.
        subscriptions.unsubscribe ();
    }
}

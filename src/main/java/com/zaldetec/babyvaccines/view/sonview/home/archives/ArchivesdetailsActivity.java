/*
 * Shows one baby record handed over by the list screen and offers edit and delete actions on it.
 * The record arrives as a serializable "dataBean" extra, fills six read-only text fields, and is
 * passed unchanged to the edit screen or, by its bbid, to the delete request. Before opening the
 * editor, the screen registers itself under the key "ArchivesdetailsActivity", the same key the
 * editor passes to DestroyActivityUtil.destroyActivity after a successful save. Delete goes
 * through a confirm dialog and then a background request whose reply is shown as a toast; only
 * code 1 closes the screen.
 */
package com.zaldetec.babyvaccines.view.sonview.home.archives;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zaldetec.babyvaccines.R;
import com.zaldetec.babyvaccines.api.ApiRetrofit;
import com.zaldetec.babyvaccines.entity.Babylistentity;
import com.zaldetec.babyvaccines.entity.Codeentity;
import com.zaldetec.babyvaccines.util.DestroyActivityUtil;
import com.zaldetec.babyvaccines.util.SharedUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//宝宝档案详情
public class ArchivesdetailsActivity extends AppCompatActivity {

    private Babylistentity.DataBean dataBean;
    private TextView nametext;
    private TextView sextext;
    private TextView timetext;
    private TextView heightext;
    private TextView weighttext;
    private TextView headtext;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_archivesdetails );
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            getWindow ().getDecorView ().setSystemUiVisibility ( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR );
        }
        findViewById ( R.id.imgclose ).setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                finish ();
            }
        } );
        nametext = findViewById ( R.id.nametext );
        sextext = findViewById ( R.id.sextext );
        timetext = findViewById ( R.id.timetext );
        heightext = findViewById ( R.id.heightext );
        weighttext = findViewById ( R.id.weighttext );
        headtext = findViewById ( R.id.headtext );
        // If the extra is missing, the fields keep their layout text and dataBean stays null, so
        // the edit button forwards a null extra, which the editor treats as adding a new baby.
        dataBean = (Babylistentity.DataBean)getIntent ().getSerializableExtra ( "dataBean" );
        if ( dataBean != null ) {
            nametext.setText ( dataBean.getBabyName () );
            sextext.setText ( dataBean.getBabySex () );
            heightext.setText ( dataBean.getHeight () );
            weighttext.setText ( dataBean.getWeight () );
            headtext.setText ( dataBean.getCircumference () );
            timetext.setText ( dataBean.getDateBirth () );
        }
        findViewById ( R.id.edit ).setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                Intent intent = new Intent ( ArchivesdetailsActivity.this, ArchiveseditActivity.class );
                intent.putExtra ( "dataBean",dataBean );
                startActivity ( intent );
                // The key string must match the one used in ArchiveseditActivity.editBaby, or the
                // editor's lookup after a successful save will not find this screen.
                DestroyActivityUtil.addDestroyActivityToMap ( ArchivesdetailsActivity.this,"ArchivesdetailsActivity" );
            }
        } );

        findViewById ( R.id.detele ).setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                showdialogdelete ();
            }
        } );
    }

    /**
     * Builds a fresh confirm dialog on every tap and overwrites the alertDialog field, so the
     * buttons always dismiss the newest dialog.
     */
    public void showdialogdelete () {
        View view= LayoutInflater.from ( this ).inflate ( R.layout.dialog_detele,null );
        view.findViewById ( R.id.cancel ).setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                alertDialog.dismiss ();
            }
        } );
        view.findViewById ( R.id.confirm ).setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                alertDialog.dismiss ();
                deletebabyInfo ();
            }
        } );
        // The listeners above read alertDialog only when tapped, so assigning it after they are
        // wired still works.
        alertDialog = new AlertDialog.Builder ( this, R.style.TransparentDialog )
                .setView ( view )
                .create ();
        alertDialog.show ();
    }

    /**
     * Sends the stored user id and this record's bbid; the request runs on the IO scheduler and
     * the callbacks run on the main thread, so they can show toasts and finish the activity.
     */
    public void deletebabyInfo () {
        ApiRetrofit.getInstance ().getApiService ().deletebabyInfo ( SharedUtil.getString ( "userID" ), dataBean.getBbid ()

        )
                .subscribeOn ( Schedulers.io () )
                .observeOn ( AndroidSchedulers.mainThread () )
                .subscribe ( new Subscriber<Codeentity> () {
                    @Override
                    public void onCompleted () {
                        System.out.println ( "xx" );
                    }

                    @Override
                    public void onError ( Throwable e ) {
                        System.out.println ( e );
                        // A transport failure shows a fixed message and keeps the screen open, so
                        // the user can try again.
                        Toast.makeText ( ArchivesdetailsActivity.this, "网络故障", Toast.LENGTH_SHORT ).show ();
                    }

                    @Override
                    public void onNext ( Codeentity codeentity ) {
                        // The server message is shown whatever the code; only code 1 counts as
                        // deleted and closes the screen, and a list screen underneath then reloads
                        // in its onResume.
                        Toast.makeText ( ArchivesdetailsActivity.this,codeentity.getMsg (),Toast.LENGTH_SHORT ).show ();
                        if ( codeentity.getCode ()==1 ) {
                            finish ();
                        }
                    }
                } );
    }
}

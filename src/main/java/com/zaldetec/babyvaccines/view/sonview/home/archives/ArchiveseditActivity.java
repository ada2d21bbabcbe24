/*
 * Serves both adding and editing a baby record and picks the mode by whether a "dataBean" extra
 * was passed. In edit mode, onCreate copies the record into five text inputs and the date label,
 * then tries to parse its birth date into cal; the bottom date picker can replace cal later.
 * Submit checks the five inputs in order and then cal, and stops at the first gap with a toast
 * that names it. It formats cal as "yyyy-MM-dd HH:mm" and either posts a new record at once or, in
 * edit mode, asks for confirmation first. A successful edit also passes the key
 * "ArchivesdetailsActivity" to DestroyActivityUtil.destroyActivity before finishing.
 */
package com.zaldetec.babyvaccines.view.sonview.home.archives;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.zaldetec.babyvaccines.util.ToastUtil;
import com.ycuwq.datepicker.date.DatePicker;
import com.ycuwq.datepicker.time.HourAndMinutePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//编辑宝宝档案
public class ArchiveseditActivity extends AppCompatActivity {


    /**
     * Date label on the form; tapping it opens the picker, and a confirmed pick writes the
     * formatted date here.
     */
    private TextView archivestime;
    /**
     * Picker widgets of the most recent date dialog; each showtime call replaces them, and that
     * dialog's listeners read them back.
     */
    private DatePicker datePicker;
    private HourAndMinutePicker hourAndMinutePicker;
    /**
     * Bottom picker dialog, rebuilt by every showtime call.
     */
    private Dialog alertDialog;
    /**
     * Holds the birth date that gets submitted. It stays null until the picker is confirmed or an
     * existing date parses, and submit refuses to continue while it is null.
     */
    private Calendar cal;
    /**
     * Preview label inside the picker dialog, refreshed whenever the date or time wheel changes;
     * it is separate from the local time strings in the submit handler and the request methods.
     */
    private TextView time;
    /**
     * Confirm dialog for saving an edit, recreated on each submit in edit mode.
     */
    private AlertDialog editDialog;
    /**
     * Non-null puts the screen in edit mode; null means submit adds a new record.
     */
    private Babylistentity.DataBean infoBean;

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_archivesedit );
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            getWindow ().getDecorView ().setSystemUiVisibility ( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR );
        }
        findViewById ( R.id.imgclose ).setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                finish ();
            }
        } );
        // Final locals rather than fields, so the submit listener can capture them.
        final EditText archivesnameedt = findViewById ( R.id.archivesnameedt );
        final EditText archivessexedt = findViewById ( R.id.archivessexedt );
        final EditText archivesheightedt = findViewById ( R.id.archivesheightedt );
        final EditText archivesweightedt = findViewById ( R.id.archivesweightedt );
        final EditText archivesheadedt = findViewById ( R.id.archivesheadedt );
        archivestime = findViewById ( R.id.archivestime );
        archivestime.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                showtime();
            }
        } );

        // The listener reads infoBean and cal only when clicked, so assigning them further down in
        // onCreate still takes effect.
        findViewById ( R.id.submit ).setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                final String archivesname = archivesnameedt.getText ().toString ();
                // TextUtils.isEmpty rejects only a zero-length string, so a single space counts as
                // filled for this field and the four after it.
                if ( !TextUtils.isEmpty ( archivesname ) ) {
                    final String archivessex = archivessexedt.getText ().toString ();
                    if ( !TextUtils.isEmpty ( archivessex ) ) {
                        final String archivesheight = archivesheightedt.getText ().toString ();
                        if ( !TextUtils.isEmpty ( archivesheight ) ) {
                            final String archivesweight = archivesweightedt.getText ().toString ();
                            if ( !TextUtils.isEmpty ( archivesweight ) ) {
                                final String archivesheaded = archivesheadedt.getText ().toString ();
                                if ( !TextUtils.isEmpty ( archivesheaded ) ) {
                                    if ( cal != null ) {
                                        // This is the same pattern onCreate uses to parse the
                                        // stored birth date, so a date loaded in edit mode keeps
                                        // its shape when it is submitted again.
                                        SimpleDateFormat sdf = new SimpleDateFormat ( "yyyy-MM-dd HH:mm" );
                                        final String time = sdf.format ( cal.getTime () );
                                        // Edit mode goes through a confirm dialog first; add mode
                                        // posts immediately without one.
                                        if ( infoBean != null ) {
                                            showdialogeditBaby ( infoBean.getBbid (), archivesname, archivessex, archivesheight, archivesweight, archivesheaded, time );
                                        } else {
                                            addNewBaby ( archivesname, archivessex, archivesheight, archivesweight, archivesheaded, time );
                                        }
                                    } else {
                                        ToastUtil.showTextToast ( ArchiveseditActivity.this, "请编辑宝宝出生日期" );
                                    }
                                } else {
                                    ToastUtil.showTextToast ( ArchiveseditActivity.this, "请编辑宝宝头围" );
                                }
                            } else {
                                ToastUtil.showTextToast ( ArchiveseditActivity.this, "请编辑宝宝体重" );
                            }
                        } else {
                            ToastUtil.showTextToast ( ArchiveseditActivity.this, "请编辑宝宝身高" );
                        }
                    } else {
                        ToastUtil.showTextToast ( ArchiveseditActivity.this, "请编辑宝宝性别" );
                    }
                } else {
                    ToastUtil.showTextToast ( ArchiveseditActivity.this, "请编辑宝宝名字" );
                }
            }
        } );
        infoBean = (Babylistentity.DataBean)getIntent ().getSerializableExtra ( "dataBean" );
        if ( infoBean != null ) {
            Log.d ( "printmm",getClass ().getSimpleName ()+">>>>------------->"+infoBean.toString () );
            archivesnameedt.setText ( infoBean.getBabyName () );
            archivessexedt.setText ( infoBean.getBabySex () );
            archivesheightedt.setText ( infoBean.getHeight () );
            archivesweightedt.setText ( infoBean.getWeight () );
            archivesheadedt.setText ( infoBean.getCircumference () );
            archivestime.setText ( infoBean.getDateBirth () );
            // Puts the cursor after the loaded name instead of at its start.
            archivesnameedt.setSelection ( infoBean.getBabyName ().length () );
            archivesnameedt.clearFocus ();
            try {
                // A birth date that does not match the pattern throws ParseException, which is
                // only printed; cal then stays null, and submit asks for a date until the picker
                // is confirmed.
                long ts = new SimpleDateFormat ( "yyyy-MM-dd HH:mm" ).parse ( infoBean.getDateBirth () ).getTime ();
                cal = Calendar.getInstance ();
                cal.setTimeInMillis ( ts );
            } catch (ParseException e) {
                e.printStackTrace ();
            }
        }
    }

    /**
     * Returns the current moment in the form's minute-precision pattern, dropping seconds.
     */
    public static String getTodayDate () {
        SimpleDateFormat formatter = new SimpleDateFormat ( "yyyy-MM-dd HH:mm" );
        Date date = new Date ( System.currentTimeMillis () );
        return formatter.format ( date );
    }

    /**
     * This method takes time last, but the API call below takes it right after sex, so the call
     * reorders the arguments.
     */
    public void addNewBaby ( String archivesname, String archivessex, String archivesheight, String archivesweight, String archivesheaded, String time ) {
        ApiRetrofit.getInstance ().getApiService ().addNewBaby ( SharedUtil.getString ( "userID" ), archivesname, archivessex, time, archivesheight, archivesweight, archivesheaded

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
                        Toast.makeText ( ArchiveseditActivity.this, "网络故障", Toast.LENGTH_SHORT ).show ();
                    }

                    @Override
                    public void onNext ( Codeentity codeentity ) {
                        Toast.makeText ( ArchiveseditActivity.this,codeentity.getMsg (),Toast.LENGTH_SHORT ).show ();
                        // Only code 1 closes the form; the list screen underneath reloads in its
                        // onResume and shows the new record.
                        if ( codeentity.getCode ()==1 ) {
                            finish ();
                        }
                    }
                } );
    }

    /**
     * Takes time last, while editBaby takes it fourth; the confirm button's call does the
     * reordering. The arguments are final so that button can capture them.
     */
    public void showdialogeditBaby ( final String id, final String name, final String sex, final String height, final String weight, final String headed, final String time ) {
        View view = LayoutInflater.from ( this ).inflate ( R.layout.dialog_edit, null );
        view.findViewById ( R.id.cancel ).setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                editDialog.dismiss ();
            }
        } );
        view.findViewById ( R.id.confirm ).setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {
                editDialog.dismiss ();
                editBaby ( id, name, sex, time, height, weight, headed );
            }
        } );
        editDialog = new AlertDialog.Builder ( this, R.style.TransparentDialog )
                .setView ( view )
                .create ();
        editDialog.show ();
    }

    /**
     * Sends the user id, the record id and the edited fields. On code 1 it passes the details
     * screen's registration key to DestroyActivityUtil.destroyActivity and then finishes this
     * form.
     */
    public void editBaby ( final String id, final String name, final String sex, final String time, final String height, final String weight, final String headed ) {
        ApiRetrofit.getInstance ().getApiService ().editBaby ( SharedUtil.getString ( "userID" ), id, name, sex, time, height, weight, headed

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
                        // On failure the form stays open with its inputs intact, so it can be
                        // resubmitted.
                        Toast.makeText ( ArchiveseditActivity.this, "网络故障", Toast.LENGTH_SHORT ).show ();
                    }

                    @Override
                    public void onNext ( Codeentity codeentity ) {
                        Toast.makeText ( ArchiveseditActivity.this,codeentity.getMsg (),Toast.LENGTH_SHORT ).show ();
                        if ( codeentity.getCode ()==1 ) {
                            DestroyActivityUtil.destroyActivity ( "ArchivesdetailsActivity" );
                            finish ();
                        }
                    }
                } );
    }

    /**
     * The picker opens at the current time plus one minute with seconds set to 0. Only its confirm
     * button replaces cal, so leaving it any other way keeps the earlier or parsed date.
     */
    private void showtime () {
        // Each dialog gets its own calendar; the confirm button writes into it and hands it to
        // cal, so reopening the picker never changes an earlier confirmed value.
        final Calendar picked = Calendar.getInstance ();
        picked.add ( Calendar.MINUTE, 1 );//当前时间加1分钟
        picked.set ( Calendar.SECOND, 0 );
        //对话框
        alertDialog = new Dialog ( this, R.style.BottomDialog );
        //布局
        View inflate = LayoutInflater.from ( this ).inflate ( R.layout.dialog_calendar, null );
        //显示的时间
        time = inflate.findViewById ( R.id.time );

        datePicker = inflate.findViewById ( R.id.datePicker );
        hourAndMinutePicker = inflate.findViewById ( R.id.hourAndMinutePicker );

        // Calendar months start at 0 while the picker takes them from 1, so March (MONTH 2) is
        // passed as 3; confirm subtracts the 1 again.
        datePicker.setDate ( picked.get ( Calendar.YEAR ), picked.get ( Calendar.MONTH ) + 1, picked.get ( Calendar.DAY_OF_MONTH ) );
        hourAndMinutePicker.setTime ( picked.get ( Calendar.HOUR_OF_DAY ), picked.get ( Calendar.MINUTE ) );
        // The preview is the picker's date string followed by its time string, rebuilt the same
        // way by both listeners below.
        time.setText ( datePicker.getDate () + hourAndMinutePicker.gettime () );

        //取消事件
        inflate.findViewById ( R.id.cancel2 ).setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {

                // Resets the pickers to the current time and closes the dialog; the date field and
                // cal stay as they were.
                datePicker.setDate ( Calendar.getInstance ().get ( Calendar.YEAR ), Calendar.getInstance ().get ( Calendar.MONTH ) + 1, Calendar.getInstance ().get ( Calendar.DAY_OF_MONTH ) );
                hourAndMinutePicker.setTime ( Calendar.getInstance ().get ( Calendar.HOUR_OF_DAY ), Calendar.getInstance ().get ( Calendar.MINUTE ) );
                alertDialog.dismiss ();

            }
        } );
        //确定事件
        inflate.findViewById ( R.id.sure2 ).setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick ( View v ) {

                // The five-argument set does not touch seconds, so they stay at the 0 set above; a
                // picker month of 3 becomes MONTH 2.
                picked.set ( datePicker.getYear (), datePicker.getMonth () - 1, datePicker.getDay (), hourAndMinutePicker.getHour (), hourAndMinutePicker.getMinute () );
                cal = picked;
                // The millisecond long is accepted because DateFormat.format(Object) formats a
                // Number as epoch milliseconds.
                archivestime.setText ( new SimpleDateFormat ( "yyyy-MM-dd HH:mm" ).format ( cal.getTime ().getTime () ) );
                alertDialog.dismiss ();
            }
        } );

        //返回日期
        datePicker.setOnDateSelectedListener ( new DatePicker.OnDateSelectedListener () {
            @Override
            public void onDateSelected ( int year, int month, int day ) {
                // Both listeners rebuild the preview from the pickers' current state rather than
                // from the callback arguments, so the date and time parts always match the wheels.
                time.setText ( datePicker.getDate () + hourAndMinutePicker.gettime () );
            }
        } );
        //返回时间
        hourAndMinutePicker.setOnTimeSelectedListener ( new HourAndMinutePicker.OnTimeSelectedListener () {
            @Override
            public void onTimeSelected ( int hour, int minute ) {
                time.setText ( datePicker.getDate () + hourAndMinutePicker.gettime () );
            }
        } );
        //属性
        alertDialog.setContentView ( inflate );
        // Layout params exist only after setContentView attaches the view, so the width is set
        // here; it becomes the full screen width in pixels.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)inflate.getLayoutParams ();
        layoutParams.width = this.getResources ().getDisplayMetrics ().widthPixels;
        inflate.setLayoutParams ( layoutParams );
        // Anchors the dialog to the bottom edge and gives it the BottomDialog animation.
        alertDialog.getWindow ().setGravity ( Gravity.BOTTOM );
        alertDialog.getWindow ().setWindowAnimations ( R.style.BottomDialog_Animation );
        alertDialog.show ();
    }

}

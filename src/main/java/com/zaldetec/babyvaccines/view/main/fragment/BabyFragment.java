/*
 * Baby tab with two entries, baby archives and growth records. Both check for a stored userID
 * before opening their screen; without one they open LoginActivity and show a prompt to log in
 * first.
 */
package com.zaldetec.babyvaccines.view.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zaldetec.babyvaccines.R;
import com.zaldetec.babyvaccines.util.SharedUtil;
import com.zaldetec.babyvaccines.view.sonview.home.RecordstatisticsActivity;
import com.zaldetec.babyvaccines.view.sonview.home.archives.ArchiveslistActivity;
import com.zaldetec.babyvaccines.view.sonview.my.login.LoginActivity;

//宝宝页面
public class BabyFragment extends Fragment {

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public BabyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_baby, container, false);
        //宝宝档案
        view.findViewById(R.id.archives).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null userID is what marks the user as logged in; LoginActivity stores it
                // on success.
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), ArchiveslistActivity.class));
                } else {
                    // The tap is not remembered: after logging in the user comes back here and
                    // taps the entry again.
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //成长记录
        view.findViewById(R.id.growthrecord).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), RecordstatisticsActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }
}

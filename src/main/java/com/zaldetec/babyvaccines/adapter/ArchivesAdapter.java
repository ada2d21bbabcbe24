/*
 * Shows one row per baby in a RecyclerView and reports taps to a single listener. The owner calls
 * setDatas to swap in a list, which triggers a full rebind. setOnItemClickListener must be called
 * before any row can be tapped. Each row's click handler captures its bean and position at bind
 * time.
 */
package com.zaldetec.babyvaccines.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldetec.babyvaccines.R;
import com.zaldetec.babyvaccines.entity.Babylistentity;

import java.util.ArrayList;
import java.util.List;

/**
 * Baby archive rows: name, sex and birth date; a tap hands back the baby.
 */
public class ArchivesAdapter extends RecyclerView.Adapter<ArchivesAdapter.ViewHolder> {

    private Context context;
    /**
     * Starts empty, so getItemCount returns 0 before the first setDatas call; afterwards it is the
     * caller's own list, not a copy.
     */
    private List<Babylistentity.DataBean> datas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public ArchivesAdapter(Context context) {
        this.context = context;
    }

    /**
     * Must not be null, since getItemCount calls size() on it; the full refresh rebinds every row,
     * keeping each captured position in step with the new list.
     */
    public void setDatas(List<Babylistentity.DataBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_archives, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Babylistentity.DataBean dataBean = datas.get(position);
        holder.nametext.setText(dataBean.getBabyName());
        holder.sextext.setText(dataBean.getBabySex());
        holder.timetext.setText(dataBean.getDateBirth());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the listener without a null check, so setOnItemClickListener must have run
                // before the first tap.
                onItemClickListener.onClick(v, position, dataBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nametext, sextext, timetext;

        ViewHolder(View itemView) {
            super(itemView);
            nametext = itemView.findViewById(R.id.nametext);
            sextext = itemView.findViewById(R.id.sextext);
            timetext = itemView.findViewById(R.id.timetext);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(View view, int pos, Babylistentity.DataBean dataBean);
    }
}

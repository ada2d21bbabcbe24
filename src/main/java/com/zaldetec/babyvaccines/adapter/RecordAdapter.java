/*
 * Fills vaccination record rows in a RecyclerView from Recordentity.InfoBean. The owner hands over
 * a list with setDatas, which rebinds all rows, and registers a listener that receives the whole
 * bean on a tap. That way the receiver gets every field without a lookup. The listener is called
 * unchecked, so it must be registered before rows are tapped.
 */
package com.zaldetec.babyvaccines.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldetec.babyvaccines.R;
import com.zaldetec.babyvaccines.entity.Recordentity;

import java.util.ArrayList;
import java.util.List;

/**
 * Vaccination record rows: vaccine name, planning name, dose and time; a tap hands back the record.
 */
public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ViewHolder> {

    private Context context;
    /**
     * Empty until setDatas runs, giving a count of zero instead of an error; the adapter then
     * holds the caller's list itself.
     */
    private List<Recordentity.InfoBean> datas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public RecordAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<Recordentity.InfoBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_record, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Recordentity.InfoBean infoBean = datas.get(position);
        holder.nametext.setText(infoBean.getVaccineName());
        // The view named typetext shows planningName, not a type code.
        holder.typetext.setText(infoBean.getPlanningName());
        holder.dosetext.setText(infoBean.getDose());
        holder.timetext.setText(infoBean.getVaccineTime());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the bean captured at bind time; the full refresh in setDatas rebinds
                // rows, so it matches the position passed alongside.
                onItemClickListener.onClick(v, position, infoBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once when the row is inflated and reused on each rebind.
         */
        TextView nametext, typetext, dosetext, timetext;

        ViewHolder(View itemView) {
            super(itemView);
            nametext = itemView.findViewById(R.id.nametext);
            typetext = itemView.findViewById(R.id.typetext);
            dosetext = itemView.findViewById(R.id.dosetext);
            timetext = itemView.findViewById(R.id.timetext);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(View view, int position, Recordentity.InfoBean infoBean);
    }
}

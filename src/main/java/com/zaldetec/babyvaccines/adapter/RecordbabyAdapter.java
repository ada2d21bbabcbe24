/*
 * Displays one baby's growth records in a RecyclerView, formatting each row by the record type
 * given to setDatas. The type is a single adapter-wide value set together with the list, so every
 * row in one list is formatted the same way. Taps hand the whole bean to the listener, which must
 * be set before the first tap.
 */
package com.zaldetec.babyvaccines.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldetec.babyvaccines.R;
import com.zaldetec.babyvaccines.entity.Babyentity;

import java.util.ArrayList;
import java.util.List;

/**
 * Growth record rows. Type 1 (sleep) shows sleep time, get-up time and the stored duration text
 * (logValue, as the details screen does); types 2/3/4 (weight/height/head) show value, unit and
 * time.
 */
public class RecordbabyAdapter extends RecyclerView.Adapter<RecordbabyAdapter.ViewHolder> {

    private Context context;
    private List<Babyentity.DataBean> datas = new ArrayList<>();
    /**
     * Zero until the first setDatas, but the list is empty then too, so no row is ever bound with
     * it.
     */
    private int type;
    private OnItemClickListener onItemClickListener;

    public RecordbabyAdapter(Context context) {
        this.context = context;
    }

    /**
     * Sets both list and type before the refresh, so rows are rebound with the matching type.
     */
    public void setDatas(List<Babyentity.DataBean> datas, int type) {
        this.datas = datas;
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recordbaby, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Babyentity.DataBean dataBean = datas.get(position);
        if (type == 1) {
            // Sleep rows show logValue as the duration text; the sleep and get-up times share the
            // second view on two lines.
            holder.valuetext.setText("睡眠时长:" + dataBean.getLogValue());
            holder.timetext.setText("入睡:" + dataBean.getSleepTime() + "\n起床:" + dataBean.getGetupTime());
        } else {
            // Type 2 appends "KG" and any type but 1 or 2 appends "cm": "6.5" with type 2 gives
            // "6.5KG", and "62" with type 3 gives "62cm".
            holder.valuetext.setText(dataBean.getLogValue() + (type == 2 ? "KG" : "cm"));
            holder.timetext.setText(dataBean.getLogTimeStr());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onClick(v, position, dataBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView valuetext, timetext;

        ViewHolder(View itemView) {
            super(itemView);
            valuetext = itemView.findViewById(R.id.valuetext);
            timetext = itemView.findViewById(R.id.timetext);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(View view, int position, Babyentity.DataBean dataBean);
    }
}

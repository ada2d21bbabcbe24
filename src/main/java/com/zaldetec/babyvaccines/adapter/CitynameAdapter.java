/*
 * Lists city names in a RecyclerView and tells one listener which city was tapped. setDatas swaps
 * in the caller's list and rebinds everything. On a tap, the handler compares the name with the
 * value SharedUtil holds under "cityname" and passes the result on as isCurrentCity.
 */
package com.zaldetec.babyvaccines.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldetec.babyvaccines.R;
import com.zaldetec.babyvaccines.util.SharedUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * City name cells; a tap hands back the city and whether it is the city already chosen
 * (the one stored under "cityname").
 */
public class CitynameAdapter extends RecyclerView.Adapter<CitynameAdapter.ViewHolder> {

    private Context context;
    /**
     * Empty until setDatas runs, so the list shows nothing rather than failing before data
     * arrives.
     */
    private List<String> datas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public CitynameAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<String> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cityname, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final String city = datas.get(position);
        holder.cityname.setText(city);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored city is read at tap time, not bind time, so a choice saved after
                // binding is still seen; when nothing matches, including a null stored value,
                // equals returns false.
                onItemClickListener.onClick(position, city, city.equals(SharedUtil.getString("cityname")));
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView cityname;

        ViewHolder(View itemView) {
            super(itemView);
            cityname = itemView.findViewById(R.id.cityname);
        }
    }

    /**
     * Must be set before the first tap, because the click handler calls it unchecked.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(int pos, String city, boolean isCurrentCity);
    }
}

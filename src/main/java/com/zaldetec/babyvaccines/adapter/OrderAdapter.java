/*
 * Binds appointment rows in a RecyclerView from Orderentity.InfoBean and reports taps by order id.
 * setDatas keeps the given list and rebinds every row, so positions captured in click handlers
 * match the current list. setOnItemClickListener has to run before the first tap, since the
 * handler calls the listener without a check.
 */
package com.zaldetec.babyvaccines.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldetec.babyvaccines.R;
import com.zaldetec.babyvaccines.entity.Orderentity;

import java.util.ArrayList;
import java.util.List;

/**
 * Appointment rows: name, vaccine (column), address and time; a tap hands back the order id.
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    private Context context;
    /**
     * Starts as an empty list so the adapter reports zero rows before the first setDatas call;
     * passing null later would make getItemCount throw.
     */
    private List<Orderentity.InfoBean> datas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public OrderAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<Orderentity.InfoBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Orderentity.InfoBean infoBean = datas.get(position);
        holder.nametext.setText(infoBean.getOrderName());
        // Shows the column text as sent; isPlanning and planningName from the same bean are not
        // displayed here.
        holder.columntext.setText(infoBean.getColumn());
        holder.adresstext.setText(infoBean.getOrderAdress());
        holder.timetext.setText(infoBean.getOrderTime());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only orderID leaves the adapter; the full bean stays here.
                onItemClickListener.onClick(v, position, infoBean.getOrderID());
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Four views looked up once per inflated row and reused on every rebind.
         */
        TextView nametext, columntext, adresstext, timetext;

        ViewHolder(View itemView) {
            super(itemView);
            nametext = itemView.findViewById(R.id.nametext);
            columntext = itemView.findViewById(R.id.columntext);
            adresstext = itemView.findViewById(R.id.adresstext);
            timetext = itemView.findViewById(R.id.timetext);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(View view, int position, String orderID);
    }
}

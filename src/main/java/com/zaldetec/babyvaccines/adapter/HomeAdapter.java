/*
 * Renders article rows (title plus a picture loaded by Glide) in a RecyclerView and forwards taps
 * to one listener. Data arrives through setDatas, which keeps the caller's list and rebinds all
 * rows. The listener must be set before the first tap because the handler calls it unchecked. Only
 * the article id leaves the adapter on a tap.
 */
package com.zaldetec.babyvaccines.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaldetec.babyvaccines.R;
import com.zaldetec.babyvaccines.entity.Articleentity;

import java.util.ArrayList;
import java.util.List;

/**
 * Article rows: title and picture; a tap hands back the article id.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {

    private Context context;
    private List<Articleentity.InfoBean> datas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public HomeAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<Articleentity.InfoBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Articleentity.InfoBean infoBean = datas.get(position);
        holder.title.setText(infoBean.getTitle());
        // Glide ties the request to this context's lifecycle, and loading into a recycled
        // ImageView replaces whatever request it held, so a reused row does not end up showing the
        // previous article's picture.
        Glide.with(context).load(infoBean.getImage()).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes only the id; the receiver must fetch anything else about the article
                // itself.
                onItemClickListener.onClick(v, position, infoBean.getArticleID());
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(View view, int position, String articleID);
    }
}

/*
 * Binds a list of album entries to rows of text plus a strip of Glide-loaded thumbnails. The owner
 * supplies the list through setList and a delete callback through setOnRemoveListener. Each row's
 * delete button reports the row's current position and the entry's id, and the adapter itself
 * removes nothing.
 */
package com.app.grlh.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.grlh.activity.R;
import com.app.grlh.activity.model.NineGridTestModel;
import com.app.grlh.activity.model.NineUrlBean;
import com.bumptech.glide.Glide;

import java.util.List;

// 相册列表：每条显示内容、记录时间和图片（视频显示封面），可删除
public class NineGridAdapter extends RecyclerView.Adapter<NineGridAdapter.ViewHolder> {

    private Context mContext;
    private List<NineGridTestModel> mList;
    private OnRemoveListener onRemoveListener;

    public interface OnRemoveListener {
        void onDelete(int position, String id);
    }

    public NineGridAdapter(Context context) {
        mContext = context;
    }

    public void setList(List<NineGridTestModel> list) {
        // Only swaps the reference; RecyclerView is not notified, so the caller must refresh it.
        mList = list;
    }

    public void setOnRemoveListener(OnRemoveListener onRemoveListener) {
        this.onRemoveListener = onRemoveListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_nine_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final NineGridTestModel model = mList.get(position);
        holder.content.setText(model.getContent());
        holder.recordTime.setText(model.getRecordTime());
        // Recycled holders still carry the previous entry's images, so they are cleared before new
        // ones are added.
        holder.pictures.removeAllViews();
        // This is 100 dp in pixels; at density 2.0 each thumbnail is 200 by 200 px.
        int size = (int) (100 * mContext.getResources().getDisplayMetrics().density);
        for (NineUrlBean bean : model.urlList) {
            ImageView iv = new ImageView(mContext);
            iv.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            holder.pictures.addView(iv);
            Glide.with(mContext).load(bean.getUrl()).into(iv);
        }
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than captured at bind, so it reflects
                // moves since binding; the id comes from the entry that was bound.
                onRemoveListener.onDelete(holder.getAdapterPosition(), model.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setList.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView content;
        TextView recordTime;
        LinearLayout pictures;
        TextView delete;

        ViewHolder(View view) {
            super(view);
            content = view.findViewById(R.id.content);
            recordTime = view.findViewById(R.id.record_time);
            pictures = view.findViewById(R.id.pictures);
            delete = view.findViewById(R.id.delete);
        }
    }
}

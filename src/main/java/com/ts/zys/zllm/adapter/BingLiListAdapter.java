/*
 * Binds a list of ZLLMBingLi records to rows that each show a formatted date, the disease text and
 * up to three thumbnails loaded through the shared FinalBitmap. getView inflates a row once and
 * caches its views in a ViewHolder kept as the row's tag. On reuse it rebinds every text and the
 * click handler from the record at that position. The edit label on each row opens
 * AddBingliActivity with the record as an extra, started from the Activity given to the
 * constructor so that Activity receives the result.
 */
package com.ts.zys.zllm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.struct2.bitmap.FinalBitmap;
import com.ts.zys.zllm.R;
import com.ts.zys.zllm.bean.ZLLMBingLi;
import com.ts.zys.zllm.ui.AddBingliActivity;
import com.ts.zys.zllm.ui.BingLiFragmentActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * adapter
 * @description: 病例页面
 */
public class BingLiListAdapter extends BaseAdapter {

    /**
     * 数据源
     */
    List<ZLLMBingLi> bingLiList;
    /**
     * context引用
     */
    Activity activity;
    /**
     * bitmap
     */
    FinalBitmap fBmp;
    /**
     * Built once from the activity in the constructor and reused for every row that has to be
     * inflated.
     */
    LayoutInflater inflater;
    /**
     * 构造方法
     *
     * @param bingLiList
     * @param activity
     * @param fBmp
     */
    public BingLiListAdapter(List<ZLLMBingLi> bingLiList, Activity activity, FinalBitmap fBmp) {
        super();
        this.bingLiList = bingLiList;
        this.activity = activity;
        this.fBmp = fBmp;

        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list shows empty instead of failing; getItem and
        // getView do not check for null because the list view only asks for positions below this
        // count.
        return null != bingLiList ? bingLiList.size() : 0;
    }

    @Override
    public ZLLMBingLi getItem(int position) {
        return bingLiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids follow list order rather than identifying a
        // record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder vHolder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.zllm_adapter_bingli_list_layout, null);
            vHolder = new ViewHolder();
            vHolder.ivImg01 = (ImageView) convertView
                    .findViewById(R.id.zllm_adapter_bingli_list_iv_img01);
            vHolder.ivImg02 = (ImageView) convertView
                    .findViewById(R.id.zllm_adapter_bingli_list_iv_img02);
            vHolder.ivImg03 = (ImageView) convertView
                    .findViewById(R.id.zllm_adapter_bingli_list_iv_img03);
            vHolder.tvDate = (TextView) convertView
                    .findViewById(R.id.zllm_adapter_bingli_list_tv_date);
            vHolder.tvDescription = (TextView) convertView
                    .findViewById(R.id.zllm_adapter_bingli_list_tv_description);
            vHolder.tvEdit = (TextView) convertView
                    .findViewById(R.id.zllm_adapter_bingli_list_tv_edit);
            
            // Storing the holder as the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }

        // The record is final so the listener below captures this row's record; the listener is
        // replaced on every bind, so a recycled row never edits the record it showed before.
        final ZLLMBingLi zllmBingLi = bingLiList.get(position);
        vHolder.tvDate.setText(formatDate(zllmBingLi.getAdd_time()));
        vHolder.tvDescription.setText(zllmBingLi.getDisease());
        vHolder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AddBingliActivity.class);
                intent.putExtra("bingli", zllmBingLi);
                // The hosting activity's onActivityResult matches this request code to recognise
                // the return from this editor.
                activity.startActivityForResult(intent, BingLiFragmentActivity.REQUEST_CODE_EDIT_BINGLI);
            }
        });
        // The image count decides how many of the three slots show; unused slots are INVISIBLE,
        // which keeps their space in the row.
        List<String> imgs = zllmBingLi.getImages();
        int imgNum = imgs.size();
        // Fewer than two images: only slot one is loaded, from index 0.
        if (imgNum < 2) {// < 2
        	vHolder.ivImg02.setVisibility(View.INVISIBLE);
        	vHolder.ivImg03.setVisibility(View.INVISIBLE);
        	fBmp.display(vHolder.ivImg01, imgs.get(0), R.drawable.ic_default_pic);
        } else if (imgNum < 3) {// >=2 <3
        	vHolder.ivImg02.setVisibility(View.VISIBLE);
        	vHolder.ivImg03.setVisibility(View.INVISIBLE);
        	fBmp.display(vHolder.ivImg01, imgs.get(0), R.drawable.ic_default_pic);
        	fBmp.display(vHolder.ivImg02, imgs.get(1), R.drawable.ic_default_pic);
        } else if (imgNum >= 3) { // >=3
        	vHolder.ivImg01.setVisibility(View.VISIBLE);
        	vHolder.ivImg02.setVisibility(View.VISIBLE);
        	vHolder.ivImg03.setVisibility(View.VISIBLE);
        	fBmp.display(vHolder.ivImg01, imgs.get(0), R.drawable.ic_default_pic);
        	fBmp.display(vHolder.ivImg02, imgs.get(1), R.drawable.ic_default_pic);
        	fBmp.display(vHolder.ivImg03, imgs.get(2), R.drawable.ic_default_pic);
        }

        return convertView;
    }

    /**
     * 格式化日期
     * @param time 毫秒
     */
    private String formatDate(long time) {
        // Time is milliseconds since the epoch and is printed as year-month-day in the device's
        // default time zone; a new formatter is built on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
        return sdf.format(new Date(time));
    }

    /**
     * holder
     */
    private static class ViewHolder {
        /**
         * The three thumbnail slots, filled left to right from the record's image list.
         */
        ImageView ivImg01;
        ImageView ivImg02;
        ImageView ivImg03;
        TextView tvDate;
        TextView tvDescription;
        TextView tvEdit;
    }

}

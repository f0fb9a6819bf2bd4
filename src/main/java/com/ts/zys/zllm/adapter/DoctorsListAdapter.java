/*
 * Binds ZLLMDoctor records to rows that show a photo loaded through the shared FinalBitmap, the
 * name, clinic, hospital and department texts, and a marker when the record has news. Rows are
 * inflated once and their views cached in a ViewHolder kept as the view tag. Every bind then
 * overwrites all six views from the record at that position, so recycled rows carry nothing over.
 */
package com.ts.zys.zllm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.struct2.bitmap.FinalBitmap;
import com.ts.zys.zllm.R;
import com.ts.zys.zllm.bean.ZLLMDoctor;

import java.util.List;

/**
 * adapter
 */
public class DoctorsListAdapter extends BaseAdapter {

    /**
     * 数据源
     */
    List<ZLLMDoctor> doctorList;
    /**
     * context引用
     */
    Activity activity;
    /**
     * bitmap
     */
    FinalBitmap fBmp;
    /**
     * Created once from the activity in the constructor and reused for every inflation.
     */
    LayoutInflater inflater;
    /**
     * 构造方法
     *
     * @param doctorList
     * @param activity
     * @param fBmp
     */
    public DoctorsListAdapter(List<ZLLMDoctor> doctorList, Activity activity, FinalBitmap fBmp) {
        super();
        this.doctorList = doctorList;
        this.activity = activity;
        this.fBmp = fBmp;

        inflater = LayoutInflater.from(activity);
    }


    @Override
    public int getCount() {
        // A null list yields zero rows; getItem and getView index the list without a check and
        // rely on this count.
        return null != doctorList ? doctorList.size() : 0;
    }

    @Override
    public ZLLMDoctor getItem(int position) {
        return doctorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, not anything taken from the doctor record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.zllm_adapter_doctor_list_layout, null);
            vHolder = new ViewHolder();
            vHolder.ivPhoto = (ImageView) convertView
                    .findViewById(R.id.zllm_adapter_doctor_list_iv_photo);
            vHolder.ivNew = (ImageView) convertView
                    .findViewById(R.id.zllm_adapter_doctor_list_iv_new);
            vHolder.tvName = (TextView) convertView
                    .findViewById(R.id.zllm_adapter_doctor_list_tv_name);
            vHolder.tvClass = (TextView) convertView
                    .findViewById(R.id.zllm_adapter_doctor_list_tv_class);
            vHolder.tvHospital = (TextView) convertView
                    .findViewById(R.id.zllm_adapter_doctor_list_tv_hospital);
            vHolder.tvDept = (TextView) convertView
                    .findViewById(R.id.zllm_adapter_doctor_list_tv_dept);
            // The holder is stored as the tag so recycled rows reuse the cached view references
            // instead of searching again.
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }

        ZLLMDoctor zllmDoc = doctorList.get(position);
        // The photo is requested on every bind, so a recycled row's image view is pointed at this
        // doctor's face address, with ic_default_pic passed as the default resource.
        fBmp.display(vHolder.ivPhoto, zllmDoc.getFace(), R.drawable.ic_default_pic);
        vHolder.tvName.setText(zllmDoc.getRealname());
        vHolder.tvClass.setText(zllmDoc.getClinic());
        vHolder.tvHospital.setText(zllmDoc.getHos_name());
        vHolder.tvDept.setText(zllmDoc.getDept_show());
        
        // A news count above zero shows the marker, and zero or less uses GONE, which removes it
        // from the layout. Both branches are needed because a recycled row may still have the
        // marker visible.
        if (zllmDoc.getNews() > 0) {
        	vHolder.ivNew.setVisibility(View.VISIBLE);
        } else {
        	vHolder.ivNew.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * holder
     */
    private static class ViewHolder {
        ImageView ivPhoto;
        ImageView ivNew;
        TextView tvName;
        TextView tvClass;
        TextView tvHospital;
        TextView tvDept;
    }

}

package com.ts.zys.zllm.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvivel.struct2.bitmap.FinalBitmap;
import com.ts.zys.zllm.R;

import java.util.List;

/**
 * zllm--病例界面--图片Adapter
 */
public class BingliImagesAdapter extends BaseAdapter {

    /**
     * 图片数据
     */
    List<String> imgs;

    /**
     * 本地缩略图的FinalBitmap
     */
    FinalBitmap fBmpLocal;

    /**
     * 网络加载的FinalBitmap
     */
    FinalBitmap fBmpNetwork;

    /**
     * 点击事件
     */
    View.OnClickListener clickListener;

    /**
     * Created from the activity in the constructor; the activity itself is not kept.
     */
    LayoutInflater inflater;

    /**
     * 构造方法
     * 
     * @param imgs
     * @param activity
     * @param fBmpLocal
     * @param fBmpNetwork
     * @param clickListener
     */
    public BingliImagesAdapter(List<String> imgs, Activity activity, FinalBitmap fBmpLocal,
            FinalBitmap fBmpNetwork, View.OnClickListener clickListener) {
        super();
        this.imgs = imgs;
        this.fBmpLocal = fBmpLocal;
        this.fBmpNetwork = fBmpNetwork;
        this.clickListener = clickListener;

        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // Rows are half the image count rounded up: 3 images give 1.5 + 0.5 = 2.0, so 2 rows; 4
        // give 2.5, cast down to 2; 0 give 0.5, cast down to 0. A null list gives 0.
        return (int) (null != imgs ? (imgs.size() / 2f + 0.5f) : 0);
    }

    @Override
    public String getItem(int position) {
        return imgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        if (null == convertView) {
            vHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.zllm_adapter_bingli_imgs_layout, null);
            vHolder.vgImg01 = (ViewGroup) convertView
                    .findViewById(R.id.zllm_adapter_bingli_imgs_layout_img01);
            vHolder.ivImg01 = (ImageView) convertView
                    .findViewById(R.id.zllm_adapter_bingli_imgs_iv_img01);
            vHolder.ivDelete01 = (ImageView) convertView
                    .findViewById(R.id.zllm_adapter_bingli_imgs_iv_delete01);

            vHolder.vgImg02 = (ViewGroup) convertView
                    .findViewById(R.id.zllm_adapter_bingli_imgs_layout_img02);
            vHolder.ivImg02 = (ImageView) convertView
                    .findViewById(R.id.zllm_adapter_bingli_imgs_iv_img02);
            vHolder.ivDelete02 = (ImageView) convertView
                    .findViewById(R.id.zllm_adapter_bingli_imgs_iv_delete02);

            // The same listener serves every row, so it is attached only at inflation; what
            // changes per bind is the tag on each icon.
            vHolder.ivDelete01.setOnClickListener(clickListener);
            vHolder.ivDelete02.setOnClickListener(clickListener);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }

        // 每行两张图片
        int startIndex = position * 2;
        // Row n starts at index 2n, so row 1 reads indices 2 and 3. Because the row count is
        // rounded up, 2n is always below the list size.
        String img1 = imgs.get(startIndex);
        if (!TextUtils.isEmpty(img1)) {
            if (img1.startsWith("http://")) {
                fBmpNetwork.display(vHolder.ivImg01, img1, R.drawable.ic_default_pic);
            } else {
                fBmpLocal.display(vHolder.ivImg01, img1, R.drawable.ic_default_pic);
            }
        } else {
            vHolder.ivImg01.setImageResource(R.drawable.ic_default_pic);
        }
        // The tag is rewritten on every bind because a recycled row may have carried another row's
        // index.
        vHolder.ivDelete01.setTag(startIndex);
        // The second slot exists only when size > 2n + 1. With 3 images, row 1 tests 3 > 3, which
        // fails, so its second slot is hidden.
        if (imgs.size() > position * 2 + 1) { // 有索引为1的图片
            vHolder.vgImg02.setVisibility(View.VISIBLE);
            String img2 = imgs.get(startIndex + 1);
            if (!TextUtils.isEmpty(img2)) {
                if (img2.startsWith("http://")) {
                    fBmpNetwork.display(vHolder.ivImg02, img2, R.drawable.ic_default_pic);
                } else {
                    fBmpLocal.display(vHolder.ivImg02, img2, R.drawable.ic_default_pic);
                }
            } else { // 为空
                vHolder.ivImg02.setImageResource(R.drawable.ic_default_pic);
            }
            vHolder.ivDelete02.setTag(startIndex + 1);
        } else { // 没有索引为1的图片
            // INVISIBLE keeps the slot's space in the row; an invisible view also receives no
            // clicks, so its leftover tag cannot be acted on.
            vHolder.vgImg02.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * holder
     */
    private static class ViewHolder {
        ViewGroup vgImg01;
        ImageView ivImg01;
        ImageView ivDelete01;

        ViewGroup vgImg02;
        ImageView ivImg02;
        ImageView ivDelete02;
    }

}

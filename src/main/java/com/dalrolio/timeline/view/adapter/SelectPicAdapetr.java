/*
 * Feeds a picture-picker grid with one cell per stored image path plus one extra trailing cell.
 * Each image cell loads its path with Glide and shows a delete icon; the icon removes that path
 * from the shared list and redraws the grid. getCount records the total in mMaxPosition, which
 * getView uses to recognise the trailing cell. Two helpers decode an image file at reduced size
 * and re-encode a bitmap as JPEG at falling quality until it fits.
 */
package com.dalrolio.timeline.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalrolio.timeline.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

public class SelectPicAdapetr extends BaseAdapter {

    public List<String> picpath;//图片存放源
    public Context mcontext;//上下文

    private LayoutInflater mInflater; //可以理解为从layout或者xml中获得布局对象
    private int mMaxPosition;



    public SelectPicAdapetr(Activity context, List<String> picpath) {
        this.picpath = picpath;
        mcontext=context;
        mInflater=LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // For example, 3 paths give a count of 4, and position 3 is the trailing cell.
        mMaxPosition=picpath.size() + 1;
        return mMaxPosition;
    }

    public int getMaxPosition() {
        return mMaxPosition;
    }


    @Override
    public Object getItem(int position) {
        return picpath.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // convertView为null的时候初始化convertView。
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mcontext).inflate(
                    R.layout.item_gd, parent,false);

            holder.img =  convertView.findViewById(R.id.img);
            holder.demimg=convertView.findViewById(R.id.delimg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // The trailing cell hides both the picture and the delete icon; this relies on getCount
        // having run after the last change to the list.
        if(position == mMaxPosition - 1){
            holder.img.setVisibility(View.GONE);
            holder.demimg.setVisibility(View.GONE);
            if(position==9 &&mMaxPosition==10){
                holder.img.setVisibility(View.GONE);
            }
        } else {
            holder.img.setVisibility(View.VISIBLE);
            holder.demimg.setVisibility(View.VISIBLE);
            Glide.with(mcontext).load(picpath.get(position)).into(holder.img);
        }

        holder.demimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This removes from the caller's own list, because picpath is the same object that
                // was passed to the constructor.
                picpath.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public class ViewHolder{

        public ImageView img;
        public ImageView demimg;

    }




    public Bitmap getBitmapfromSDPath(Context ctx,String RealPath) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 keeps every second pixel in each direction, so a 4000x3000 file loads
        // as 2000x1500.
        options.inSampleSize=2;
        return BitmapFactory.decodeFile(RealPath,options);

    }

    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
        int options = 100;
        // The check uses whole kilobytes, so the loop runs while the data is at least 101 KB. The
        // first pass repeats quality 100, and quality then steps down by 10 to 0 before the loop
        // stops, even if the data is still too large.
        while ( baos.toByteArray().length / 1024>100 && options >= 0) {
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap;
    }

}

/*
 * Pager adapter that shows one cropped main image per goods item and opens the goods detail screen
 * with that item's id on tap. Each page takes 90 percent of the pager's width, so part of the next
 * page shows. Pages are plain ImageViews created in instantiateItem and removed in destroyItem.
 * isViewFromObject works because the page view itself is the key object.
 */
package com.bm.engine.ui.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bm.engine.dylan.mall.MallDetailsActivity;
import com.bm.engine.http.XGlide;
import com.bm.fenrobex.R;
import com.fenrobex.base.repair.goods.bean.GoodsModel;

import java.util.List;

/**
 * ViewPager的Aadapter
 */

public class ViewPagerAdapter extends PagerAdapter {
    int mScreenWidth;
    private Context mContext;
    private List<GoodsModel> mDatas;

    public ViewPagerAdapter(Context context, List<GoodsModel> datas) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Screen width in pixels is read once, when the adapter is built.
        mScreenWidth = outMetrics.widthPixels;
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    public Object getItem(int position) {
        return mDatas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page spans 90% of the ViewPager width. With a 1000 px wide pager a page is 900 px,
        // leaving 100 px of the next page visible.
        return 0.9f;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        XGlide.init(mContext).display(imageView, mDatas.get(position).getMainImageUrl(), R.drawable.icon_default);
        // The page must be added to the container here; returning it without adding it would leave
        // the page blank.
        container.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MallDetailsActivity.class);
                // position is captured as final, so the tap reads whatever item is at that index
                // in the list when it is clicked.
                intent.putExtra("IntentKey.KEY", mDatas.get(position).getGoodsId());
                mContext.startActivity(intent);
            }
        });
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same ImageView that instantiateItem returned as the page's key.
        container.removeView((ImageView) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

/*
 * Full-screen viewer that pages through a list of image URLs passed in the intent, starting at a
 * chosen index. The title shows the current page as a 1-based count over the total and is updated
 * on each page change. Each page is a zoomable PhotoView loaded through XGlide; pages are created
 * and removed as the pager needs them. The back button closes the viewer.
 */
package com.bm.engine.ui.mall;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm.engine.http.XGlide;
import com.bm.engine.view.HackyViewPager;
import com.bm.fenrobex.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 描述:大图查看
 */
public class ImagesScanActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private HackyViewPager mViewPager;
    private ImageView exit;
    static Context context;
    int picUrlCount = 0;
    /**
     * Left empty, so the title reads like " 3/5" with a leading space.
     */
    String title = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_scan);
        context = this;
        mViewPager = (HackyViewPager) findViewById(R.id.vp_images_scan);
        exit = (ImageView) findViewById(R.id.title_left_btn);
        exit.setOnClickListener(this);

        // Zero-based index of the first image to show; it defaults to the first image.
        int position = getIntent().getIntExtra("position", 0);
        ArrayList<String> strings = getIntent().getStringArrayListExtra("pic_url_list");
        // The "pic_url_list" extra must be present, or size() throws a NullPointerException.
        picUrlCount = strings.size();
        // For position 2 and five URLs the title becomes " 3/5".
        setTitle(title + " " + (position + 1) + "/" + picUrlCount);
        mViewPager.setAdapter(new SamplePagerAdapter(strings));
        mViewPager.setCurrentItem(position);
        // The listener is attached after the initial jump, which is why the starting title is set
        // by hand above.
        mViewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setTitle(title + " " + (position + 1) + "/" + picUrlCount);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_btn) {
            finish();
        }

    }

    static class SamplePagerAdapter extends PagerAdapter {

        List<String> picList = null;

        public SamplePagerAdapter(List<String> list) {
            picList = list;
        }

        @Override
        public int getCount() {
            return picList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // A new PhotoView is built for every page the pager asks for; it is dropped again in
            // destroyItem.
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            XGlide.init(container.getContext()).display(photoView,picList.get(position));
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself serves as the key object returned by instantiateItem.
            return view == object;
        }

    }
}

/*
 * Backs the stores screen's ViewPager with one page per banner in a JSON array. Each page inflates
 * the stores layout and hands its ImageView and the element's "image" URL to the shared
 * ImageLoader. Pages are added in instantiateItem and removed in destroyItem. The view object
 * doubles as the key compared in isViewFromObject.
 */
package com.lorlelor.proffers.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorlelor.proffers.R;
import com.lorlelor.proffers.util.ImageLoader;

import org.json.JSONArray;

/**
 * Pager adapter for store screen banner images.
 */
public class StoresBannerAdapter extends PagerAdapter {
    LayoutInflater inflater;
    private Context context;
    private JSONArray banners;

    /*********
     * Constructor to Pass values from UI.
     *******/
    public StoresBannerAdapter(Context context, JSONArray banners) {
        this.context = context;
        this.banners = banners;
        inflater = LayoutInflater.from(context);
    }

    /*********
     * Overridden methods.
     *******/
    @Override
    public int getCount() {
        // The count is read from the array on each call, so changes to the array show up only once
        // the pager re-queries it.
        return this.banners.length();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        /**
         * Inflating viewpager_layout. and mapping view with instances.
         */
        View view = inflater.inflate(R.layout.stores_viewpager_layout, container, false);
        assert view != null;
        ImageView bannerImages = (ImageView) view.findViewById(R.id.stores_ivbannerimages);
        // binding the banner image URL to the ImageView.
        try {
            // A missing "image" key yields an empty URL, and any exception from the lookup or load
            // is only printed. The page is still attached below.
            ImageLoader.getInstance().loadImage(context, bannerImages, this.banners.getJSONObject(position).optString("image"), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Needed because inflate was called without attaching to the container.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
}

/*
 * Serves one pager page per element of a JSON array of banners. Each page is an inflated layout
 * whose image view gets the element's "image" value through ImageLoader. instantiateItem adds the
 * page to the container and returns the view itself as the page key, so destroyItem can remove it
 * directly and isViewFromObject matches a page to its key by equality.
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

public class BannerPagerAdapter extends PagerAdapter {

    LayoutInflater inflater;
    private Context context;

    private JSONArray banners;

    public BannerPagerAdapter(Context context, JSONArray banners) {
        this.context = context;
        this.banners = banners;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Read on every call, so the page count follows the array's current length.
        return banners.length();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = inflater.inflate(R.layout.electronics_viewpager_layout, container, false);
        assert view != null;
        ImageView imageView = (ImageView) view.findViewById(R.id.electronics_ivbannerimages);
        try {
            // A position that holds no JSON object throws here; the exception is printed and the
            // page is still added, with no image requested.
            ImageLoader.getInstance().loadImage(context, imageView, banners.getJSONObject(position).optString("image"), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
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

/*
 * Supplies pages to a ViewPager from a JSON array, one page per element. instantiateItem inflates
 * a page, loads the element's "image" URL into its ImageView through the shared ImageLoader,
 * attaches the page to the container and returns the page itself as the key. isViewFromObject and
 * destroyItem both rely on that key being the page view.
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
 * Its a viewpager adapter class for showing electronics offers banner.
 */
public class ElectronicsBannerAdapter extends PagerAdapter {

    LayoutInflater inflater;
    private Context context;
    private JSONArray banners;

    public ElectronicsBannerAdapter(Context context, JSONArray pagerItems) {
        this.context = context;
        this.banners = pagerItems;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        // The page count is the array's length when called, so an empty array shows no pages.
        return banners.length();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.electronics_layout, container, false);

        ImageView images = (ImageView) itemView.findViewById(R.id.ivelectronicsbanner);
        // getJSONObject throws if the position is out of range or the element is not an object;
        // the catch leaves the page without an image, but the page is still added.
        try {
            ImageLoader.getInstance().loadImage(
                    context, images, banners.getJSONObject(position).optString("image"),
                    false
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The page was inflated with attachToRoot false, so it must be added here before it is
        // returned.
        container.addView(itemView);

        return itemView;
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

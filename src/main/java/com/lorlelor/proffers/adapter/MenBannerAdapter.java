/*
 * Pages a ViewPager through offer banners. Each page is the inflated banner layout, and its
 * ImageView is loaded in the background from the "image" field of the JSON object at that
 * position. instantiateItem creates and adds each page and destroyItem removes it. The page view
 * itself is the key the pager tracks.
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
 * Its a viewpager adapter class for showing offer banners.
 */
public class MenBannerAdapter extends PagerAdapter {
    /**
     * Holds the caller's array itself, not a copy. getCount and each page creation read it at the
     * time they run.
     */
    private JSONArray banners;
    LayoutInflater inflater;
    private Context context;

    /**
     * Constructor for the banner adapter
     *
     * @param pagerItems banner items as JSON objects
     */
    public MenBannerAdapter(Context context, JSONArray pagerItems) {
        this.context = context;
        this.banners = pagerItems;
        inflater = LayoutInflater.from(context);


    }

    /**
     * utility method for retriving item count.
     *
     * @return int.
     */
    @Override
    public int getCount() {

        // One page per banner entry. A null array throws here.
        return banners.length();
    }

    /**
     * @param container pager that receives the banner page.
     * @param position  in which current item is displayed.
     * @return object       the created banner page view.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching, because the page is added to the container below. This keeps
        // it from being added twice.
        View itemView = inflater.inflate(R.layout.men_viewpager_layout, container, false);
        assert itemView != null;
        ImageView images = (ImageView) itemView.findViewById(R.id.men_ivbannerimages);
        // A failed image load is only logged. The page is still added, without an image.
        try {
            // A missing "image" key gives optString's empty result. The URL then fails inside the
            // loader's thread and the image stays unset. A non-object entry makes getJSONObject
            // throw, which the catch handles.
            ImageLoader.getInstance().loadImage(
                    context, images, banners.getJSONObject(position).optString("image"),
                    false
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same view is added here and returned as the page key. isViewFromObject compares
        // against it and destroyItem removes it.
        container.addView(itemView);

        return itemView;
    }

    /**
     * Removes the page from container
     * @param container pager holding the banner pages.
     * @param position position of the banner in view
     * @param object    object casted into view and removed from container
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * @return boolean
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // True only for the exact view that instantiateItem returned for that page.
        return view.equals(object);
    }


}

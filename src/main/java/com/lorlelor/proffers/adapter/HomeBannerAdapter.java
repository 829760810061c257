/*
 * Serves one pager page per banner in a JSON array, using the home banner layout and loading each
 * element's "image" value through ImageLoader. The page view is both added to the container and
 * returned as its key. That is why destroyItem casts the key back to a View and isViewFromObject
 * compares by equality.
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

public class HomeBannerAdapter extends PagerAdapter {
    private Context context;
    private JSONArray banners;

    public HomeBannerAdapter(Context context, JSONArray banners) {
        this.context = context;
        this.banners = banners;
    }



    @Override
    public int getCount() {
        return banners.length();
    }




    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is looked up from the context for each page rather than kept in a field.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.home_viewpager_layout, container, false);
        assert view != null;
        ImageView imageview = (ImageView) view.findViewById(R.id.ivbannerimages);
        try {
            // If the element at position isn't a JSON object, the exception is printed and the
            // page is still added, only without an image.
            ImageLoader.getInstance().loadImage(context,imageview,banners.getJSONObject(position).optString("image"),false);
        } catch (Exception e) {
            e.printStackTrace();
        }
          container.addView(view);
          return view;
        }

        @Override
        public void destroyItem(ViewGroup container,int position,Object object) {
            container.removeView((View) object);

        }

        @Override
        public boolean isViewFromObject(View view,Object object) {
            return view.equals(object);
        }
    }

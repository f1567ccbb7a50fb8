/*
 * Pages a ViewPager through a list of image resources, one stretched ImageView per page, made in
 * instantiateItem and removed in destroyItem. Only the last page reacts to a tap, by calling the
 * activity's GoToNextPage.
 */
package com.renrato.exx.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrato.exx.ui.WelcomPageActivity;

import java.util.List;

/** The guide pages; a tap on the last one goes on to login. */
public class GuidePageAdapter extends PagerAdapter {
    private final WelcomPageActivity activity;
    private final List<Integer> images;

    public GuidePageAdapter(WelcomPageActivity activity, List<Integer> images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page's key, so a page matches only its
        // own view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageResource(images.get(position));
        // With three images only position 2 gets the click listener; the earlier pages ignore
        // taps.
        if (position == images.size() - 1) {
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.GoToNextPage();
                }
            });
        }
        // The page must be in the container before its key is returned, or the pager has no view
        // to show for it.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

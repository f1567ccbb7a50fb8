/*
 * Pages a ViewPager through ADInfo banners: each page is an ImageView that Glide fills from the
 * info's visitUrl. A tap hands linkUrl to an ACTION_VIEW intent. Pages are made and removed per
 * position, and each view serves as its own page key.
 */
package com.renrato.exx.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renrato.exx.javabean.ADInfo;

import java.util.List;

/** Banner pages: each shows the picture at visitUrl; a tap opens linkUrl. */
public class ScrollImageAdapter extends PagerAdapter {
    private final Context context;
    private final List<ADInfo> infos;

    public ScrollImageAdapter(Context context, List<ADInfo> infos) {
        this.context = context;
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Final so that the click listener below can capture the page's info.
        final ADInfo info = infos.get(position);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        // Glide loads in the background and sets the picture on the view when the load ends.
        Glide.with(context).load(info.visitUrl).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty linkUrl makes the tap do nothing; any other value is parsed as a
                // Uri and opened with ACTION_VIEW.
                if (info.linkUrl != null && !info.linkUrl.isEmpty()) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.linkUrl)));
                }
            }
        });
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

/*
 * Supplies the pages of a ViewPager from a list of image file names, one page per name. Each page
 * inflates a layout, has Glide load the decoded base address joined with that name into the page's
 * image view, and adds the view to the container. The view itself is returned as the page key, so
 * removal and matching compare views directly.
 */
package com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.AppContent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.R;

import java.util.ArrayList;

import util.ConfigStrings;

public class ImagePagerAdapter extends PagerAdapter {
    private ArrayList<String> imageUrls;
    LayoutInflater inflater;
    private Context context;

    public ImagePagerAdapter(Context context, ArrayList<String> imageUrls ) {
        this.context = context;

        this.imageUrls = imageUrls;

    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }




    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = LayoutInflater.from(context);
        // The view is inflated unattached so that the addView below is its only attach; passing
        // true here would make that addView fail, since the view would already have a parent.
        View itemView = inflater.inflate(R.layout.viewpager_item, container, false);
        ImageView imageView = itemView.findViewById(R.id.iv_frames);

        Glide.with(context).load(ConfigStrings.decode(ApiUrls.Original_Wallpaper_Url) + imageUrls.get(position)).into(imageView);

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

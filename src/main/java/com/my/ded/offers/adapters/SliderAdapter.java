/*
 * Feeds a ViewPager with one image page per URL. instantiateItem inflates a page, starts a Glide
 * bitmap load into it, adds it to the container and returns the page view itself as the page's
 * key. isViewFromObject matches the key against the view, and destroyItem removes that same view.
 * The page count is the URL list's size.
 */
package com.my.ded.offers.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.my.ded.R;

import java.util.ArrayList;

public class SliderAdapter extends PagerAdapter {


    private ArrayList<String> imageUrls;
    private LayoutInflater inflater;
    private Context context;


    public SliderAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // attachToRoot is false because the page is added to the container explicitly below.
        View imageLayout = inflater.inflate(R.layout.image_slider_layout_item, container, false);

        final ImageView imgOffer = (ImageView) imageLayout.findViewById(R.id.image);
        // The placeholder shows until the bitmap arrives. Only then does the target stretch the
        // image to fill the view with FIT_XY, ignoring its aspect ratio, so the placeholder keeps
        // the layout's scale type.
        Glide.with(context)
                .load(imageUrls.get(position))
                .asBitmap()
                .placeholder(R.drawable.news_img)
                .into(new BitmapImageViewTarget(imgOffer) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        imgOffer.setImageBitmap(resource);
                        imgOffer.setScaleType(ImageView.ScaleType.FIT_XY);

                    }
                });

        // The page is inserted as the container's first child; the same view is returned as the
        // key.
        container.addView(imageLayout, 0);

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view, so plain equality identifies it.
        return view.equals(object);
    }

}

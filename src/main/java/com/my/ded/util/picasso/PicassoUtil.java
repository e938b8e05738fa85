package com.my.ded.util.picasso;

import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads remote images into views with Picasso.
 */
public enum PicassoUtil {
    INSTANCE;

    // an empty address loads nothing
    public void load(String url, ImageView imageView) {
        if (TextUtils.isEmpty(url) || url.equals("null"))
            return;
        Picasso.with(imageView.getContext()).load(url).into(imageView);
    }
}

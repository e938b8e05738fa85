package com.nguyenhoanglam.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;

import com.nguyenhoanglam.imagepicker.model.Image;

import java.util.ArrayList;

/**
 * Stand-in for the image picker library, which is not served here: the builder keeps the options,
 * and start launches the device's image-picking intent for a result. The picker's answer comes
 * back to onActivityResult as the "selectedImages" list of Image.
 */
public class ImagePicker {

    public static final String INTENT_EXTRA_SELECTED_IMAGES = "selectedImages";

    private final Activity activity;
    private final Intent intent = new Intent(Intent.ACTION_PICK).setType("image/*");

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker folderMode(boolean folderMode) {
        intent.putExtra("folderMode", folderMode);
        return this;
    }

    public ImagePicker folderTitle(String title) {
        intent.putExtra("folderTitle", title);
        return this;
    }

    public ImagePicker imageTitle(String title) {
        intent.putExtra("imageTitle", title);
        return this;
    }

    public ImagePicker single() {
        intent.putExtra("multiple", false);
        return this;
    }

    public ImagePicker multi() {
        intent.putExtra("multiple", true);
        return this;
    }

    public ImagePicker limit(int limit) {
        intent.putExtra("limit", limit);
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        intent.putExtra("showCamera", showCamera);
        return this;
    }

    public ImagePicker imageDirectory(String directory) {
        intent.putExtra("imageDirectory", directory);
        return this;
    }

    public ImagePicker origin(ArrayList<Image> images) {
        intent.putParcelableArrayListExtra(INTENT_EXTRA_SELECTED_IMAGES, images);
        return this;
    }

    public void start(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}

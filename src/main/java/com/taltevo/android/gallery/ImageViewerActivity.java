/*
 * Displays one image from a Serializable list, chosen by position, in a single ImageView that
 * fills the content area. activeActivity puts the list, the position and a mode into the Intent
 * extras, and onCreate reads the list and the position back.
 */
package com.taltevo.android.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.imageloader.RequestManager;

import java.util.ArrayList;

/** Shows one image of a list full screen. */
public class ImageViewerActivity extends BaseFragmentActivity {
    private static final String KEY_IMAGES = "images";
    private static final String KEY_POSITION = "position";
    private static final String KEY_MODE = "mode";

    public static void activeActivity(Context context, ArrayList<Image> images, int position, int mode) {
        // No new-task flag is added here, unlike the route starters, so this start relies on an
        // Activity context.
        context.startActivity(new Intent(context, ImageViewerActivity.class)
                .putExtra(KEY_IMAGES, images).putExtra(KEY_POSITION, position).putExtra(KEY_MODE, mode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        setContentView(imageView);
        @SuppressWarnings("unchecked")
        ArrayList<Image> images = (ArrayList<Image>) getIntent().getSerializableExtra(KEY_IMAGES);
        int position = getIntent().getIntExtra(KEY_POSITION, 0);
        // A missing list, or a position past the list's end, leaves the view empty; otherwise
        // RequestManager.applyPortrait loads the image's URL.
        if (images != null && position < images.size()) RequestManager.applyPortrait(imageView, images.get(position).getUrl());
    }
}

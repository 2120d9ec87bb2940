// Stand-in for MNImageBrowser (com.github.maning0303), which no registry serves.
// Only the members the app uses, written from its callers.
package com.maning.imagebrowserlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/**
 * Opens a full-screen viewer (MNImageBrowserActivity) of the given images at the given index.
 */
public class MNImageBrowser {

    /** The engine of the browser being shown; an engine cannot travel in an Intent. */
    static ImageEngine imageEngine;

    private final Context context;
    private final ArrayList<String> imageList = new ArrayList<>();
    private int currentPosition;
    private ImageEngine engine;

    private MNImageBrowser(Context context) {
        this.context = context;
    }

    public static MNImageBrowser with(Context context) {
        return new MNImageBrowser(context);
    }

    public MNImageBrowser setCurrentPosition(int position) {
        currentPosition = position;
        return this;
    }

    public MNImageBrowser setImageEngine(ImageEngine engine) {
        this.engine = engine;
        return this;
    }

    public MNImageBrowser setImageList(ArrayList<String> list) {
        imageList.clear();
        imageList.addAll(list);
        return this;
    }

    public MNImageBrowser setImageUrl(String url) {
        imageList.clear();
        imageList.add(url);
        return this;
    }

    /** Opens the viewer; view is the image that was tapped. */
    public void show(View view) {
        if (engine == null) {
            throw new IllegalStateException("ImageEngine not set");
        }
        if (imageList.isEmpty()) {
            throw new IllegalStateException("no image to show");
        }
        imageEngine = engine;
        Intent intent = new Intent(context, MNImageBrowserActivity.class);
        intent.putStringArrayListExtra(MNImageBrowserActivity.EXTRA_IMAGES, imageList);
        intent.putExtra(MNImageBrowserActivity.EXTRA_POSITION, currentPosition);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

// Stand-in for the game services ImageManager: no image ever loads (the stand-in players have no
// image), so the views keep their placeholder.
package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

public final class ImageManager {
    /** Told when an image has loaded. */
    public interface OnImageLoadedListener {
        void onImageLoaded(Drawable drawable);
    }

    public static ImageManager create(Context context) {
        return new ImageManager();
    }

    /** Loads the image at uri for the listener: does nothing. */
    public void loadImage(OnImageLoadedListener listener, Uri uri) {
    }
}

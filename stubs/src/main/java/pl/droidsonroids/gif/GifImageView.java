package pl.droidsonroids.gif;

// Stand-in for android-gif-drawable (see GifDrawable): the view that shows a GifDrawable, here a plain ImageView.

import android.content.Context;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }
}

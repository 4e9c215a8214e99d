package com.brisaro.HOGame;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

/**
 * An image view that plays the drawables prefix+first ... prefix+last as a looping animation.
 */
public class LoadingAnimView extends ImageView {

    public LoadingAnimView(Context context) {
        super(context);
    }

    public void loadFrames(String prefix, int frameMs, int first, int last) {
        AnimationDrawable animation = new AnimationDrawable();
        for (int i = first; i <= last; i++) {
            int id = getResources().getIdentifier(prefix + i, "drawable", getContext().getPackageName());
            if (id != 0) {
                animation.addFrame(getResources().getDrawable(id), frameMs);
            }
        }
        animation.setOneShot(false);
        setImageDrawable(animation);
        animation.start();
    }
}

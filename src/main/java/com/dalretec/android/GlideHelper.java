/*
 * Loads a URL into an ImageView through Glide's generated GlideApp API. Each load uses a shared
 * cross-fade, rounded corners of the given radius, and a spinning progress placeholder. A
 * thumbnail request for a "Low_"-prefixed copy of the file name is shown while the full image
 * arrives. One shared instance comes from the synchronized getInstance, and its transition options
 * are built once in the constructor and reused for every load.
 */
package com.dalretec.android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import java.net.URI;

public class GlideHelper {
    public DrawableTransitionOptions transitionOptions = null;
    /**
     * Created lazily by getInstance; the field is public, so callers can replace it.
     */
    public static GlideHelper instance;
    public GlideHelper() {
        transitionOptions = DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build());
    }

    public static synchronized GlideHelper getInstance() {
        if (instance == null) {
            instance = new GlideHelper();
        }
        return instance;
    }

    public void load(final Context context, final ImageView imageView, String url, int cornerRadius) {

        // A new placeholder is made for every load and started at once, so it spins while shown;
        // only the failure callback stops it.
        final CircularProgressDrawable progressDrawable = new CircularProgressDrawable(context);
        progressDrawable.setStrokeWidth(5f);
        progressDrawable.setCenterRadius(100f);
        progressDrawable.setColorSchemeColors(context.getResources().getColor(R.color.progress_start_color));
        progressDrawable.start();

        // Thumbnail request for the low resolution variant ("Low_" prefix on the file name)
        GlideRequest<Drawable> requestBuilder = null;
        try {
            URI uri = new URI(url);
            StringBuilder path = new StringBuilder(uri.toString());
            path.insert(uri.toString().lastIndexOf("/")+1,"Low_");
            Log.i("GlideTest",""+path.toString());
            requestBuilder = GlideApp.with(context).load(path.toString());

        }catch (Exception e){

        }

        // If the URL failed to parse, requestBuilder is still null and the image loads with no
        // thumbnail.
        GlideApp
                .with(context)
                .load(url)
                .transition(transitionOptions)
                .thumbnail(requestBuilder)
                .transform(new RoundedCorners(cornerRadius))
                .placeholder(progressDrawable)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        progressDrawable.stop();
                        // Returning false lets Glide go on with its usual error handling for the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        // Returning false lets Glide hand the drawable to the ImageView with the
                        // cross-fade.
                        return false;
                    }
                })
                .into(imageView);
    }
}

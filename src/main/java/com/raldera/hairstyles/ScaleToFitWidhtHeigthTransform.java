/*
 * Picasso transformation that rescales a bitmap so one side equals size and the other keeps the
 * aspect ratio; e.g. a 400×200 source with size 100 becomes 200×100 when scaled by height and
 * 100×50 when scaled by width.
 */
package com.raldera.hairstyles;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class ScaleToFitWidhtHeigthTransform implements Transformation {
    private int mSize;
    private boolean isHeightScale;

    public ScaleToFitWidhtHeigthTransform(int size, boolean scaleHeight) {
        this.mSize=size;
        this.isHeightScale=scaleHeight;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = null;
        if (isHeightScale) {
            float scale = (float) mSize / (float) source.getHeight();
            int width = Math.round(scale * source.getWidth());
            result = Bitmap.createScaledBitmap(source, width, mSize, true);
        } else {
            float scale = (float) mSize / (float) source.getWidth();
            int height = Math.round(scale * source.getHeight());
            result = Bitmap.createScaledBitmap(source, mSize, height, true);
        }
        // createScaledBitmap can return the source itself, so the source is recycled only when a
        // new bitmap replaced it, as Picasso expects of a transformation.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {

        // Picasso caches results under this key, so it names the size and the side scaled.
        return "scaleRespectRatio" + mSize + isHeightScale;
    }
}

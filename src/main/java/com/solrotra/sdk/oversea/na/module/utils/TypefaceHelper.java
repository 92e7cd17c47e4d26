/*
 * Loads a Typeface through a Builder, either from the app's assets or from a file path, then
 * applies it to TextViews. Each load call overwrites the Builder's typeface, so only the last call
 * counts. build() copies the result into a helper whose instance setTypeface skips a null view or
 * a null typeface. A static overload applies a given typeface directly.
 */
package com.solrotra.sdk.oversea.na.module.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import java.io.File;

public class TypefaceHelper {

    private Typeface mTypeface;

    private TypefaceHelper(Builder builder){
        mTypeface = builder.mmTypeface;
    }

    public void setTypeface(TextView tv){
        if(tv != null){
            if(mTypeface != null){
                tv.setTypeface(mTypeface);
            }
        }
    }

    /**
     * Unlike the instance method, this one checks nothing and passes the typeface straight to the
     * view.
     */
    public static void setTypeface(TextView tv, Typeface typeface){
        tv.setTypeface(typeface);
    }

    public static class Builder{
        private Typeface mmTypeface;

        public Builder loadTypefaceFromAssets(Context context, String assetsFileName){
            if(TextUtils.isEmpty(assetsFileName)){
                mmTypeface = null;
                return this;
            }
            // Typeface.createFromAsset throws if the asset cannot be loaded.
            mmTypeface = Typeface.createFromAsset(context.getAssets(), assetsFileName);
            return this;
        }

        public Builder loadTypefaceFromFile(String filePath){
            if(TextUtils.isEmpty(filePath)){
                mmTypeface = null;
                return this;
            }
            File file = new File(filePath);
            // A missing file gives null instead of an exception, so the helper that is built
            // leaves views unchanged.
            if(file.exists()){
                mmTypeface = Typeface.createFromFile(file);
            }else{
                mmTypeface = null;
            }
            return this;
        }

        public TypefaceHelper build(){
            return new TypefaceHelper(this);
        }

    }
}

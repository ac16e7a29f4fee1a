/*
 * Shows password progress as a single background image picked from a sequence for four-digit or
 * six-digit passwords. setCountNum selects the sequence and setIndext shows one of its frames. The
 * edit and first-input flags are ignored. Each frame is decoded from a raw resource on every call.
 */
package com.torronia.screenlocker.password;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torronia.screenlocker.R;

public class IndicatorTorroniaLogo extends ImageView implements IndicatorView {
    /**
     * Entry 0 is the shared empty background and entry n is the frame for n digits entered, so
     * valid indexes run 0–4 here and 0–6 in sixImages.
     */
    private int[] fourImages = {R.drawable.unlock_indicate_bg,
            R.drawable.four_unlock_indicate_1, R.drawable.four_unlock_indicate_2,
            R.drawable.four_unlock_indicate_3, R.drawable.four_unlock_indicate_4};
    private int[] sixImages = {R.drawable.unlock_indicate_bg,
            R.drawable.six_unlock_indicate_1, R.drawable.six_unlock_indicate_2,
            R.drawable.six_unlock_indicate_3, R.drawable.six_unlock_indicate_4,
            R.drawable.six_unlock_indicate_5, R.drawable.six_unlock_indicate_6};
    private int[] currentImages = fourImages;

    public IndicatorTorroniaLogo(Context context) {
        this(context, null);
    }

    public IndicatorTorroniaLogo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorTorroniaLogo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Field initializers have already run by this point, so the view starts on fourImages[0].
        setIndext(0);
    }

    @Override
    public void setEdit(boolean edit) {

    }

    @Override
    public void setInputFirst(boolean inputFirst) {

    }

    @Override
    public void setCountNum(int num) {
        // A length of 5 passes this check but matches no case, so the current sequence is kept.
        // The image is not redrawn here; the change shows on the next setIndext or reset.
        if (num < 4 || num > 6)
            return;
        switch (num) {
            case 4:
                currentImages = fourImages;
                break;
            case 6:
                currentImages = sixImages;
                break;
        }
    }

    @Override
    public void reset() {
        setIndext(0);
    }

    @Override
    public void setIndext(int index) {
        // Indexes outside the current sequence are ignored and the previous image stays; with
        // fourImages, for example, index 5 does nothing.
        if (index >= 0 && index < currentImages.length)
            setBackgroundDrawable(loadDrawable(currentImages[index]));
    }


    private Drawable loadDrawable(int id) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel and no alpha, which halves the memory compared with
        // ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        Bitmap bmp = BitmapFactory.decodeStream(this.getResources().openRawResource(id),
                null, options);
        Drawable draw = new BitmapDrawable(this.getResources(), bmp);
        return draw;
    }
}

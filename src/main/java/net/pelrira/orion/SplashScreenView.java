/*
 * An ImageView that scales its drawable so the image width fills the view width, then aligns the
 * image to the bottom edge. The matrix is rebuilt on every size change. If there is no drawable or
 * no window manager, the matrix is left unset.
 */
package net.pelrira.orion;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

public class SplashScreenView extends ImageView
{
    public SplashScreenView(Context context)
    {
        super(context);
    }

    public SplashScreenView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public SplashScreenView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // MATRIX scale type is needed for setImageMatrix to apply.
        setScaleType(ScaleType.MATRIX);

        Matrix matrix = new Matrix();
        Drawable drawable = getDrawable();
        WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);

        if (drawable != null && windowManager != null)
        {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();

            display.getMetrics(displayMetrics);

            // Dividing by scaledDensity here and again in setScale cancels out, so the net scale
            // is w divided by the intrinsic width.
            float imgWidth = drawable.getIntrinsicWidth() / displayMetrics.scaledDensity;
            float imgHeight = drawable.getIntrinsicHeight() / displayMetrics.scaledDensity;
            // Example: intrinsic 400x600, scaledDensity 2, w 800: imgWidth 200, scale 4, matrix
            // scale 4/2 = 2, drawn width 800.
            float scale = w / imgWidth;

            matrix.setScale(scale / displayMetrics.scaledDensity, scale / displayMetrics.scaledDensity);
            // Same example with h 1600: imgHeight 300, so the shift is 1600 - 300*4 = 400, and the
            // 1200-pixel-tall image ends at the bottom edge.
            matrix.postTranslate(0, h - imgHeight * scale);

            setImageMatrix(matrix);
        }
    }
}

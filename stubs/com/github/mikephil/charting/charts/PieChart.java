/*
 * Stand-in for the chart library's PieChart (the library is not served by Maven Central): a small
 * replacement written from this app's callers, with only the members they use. It draws the pie
 * from the data it is given and saves it as a PNG file.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.PieData;

import java.io.File;
import java.io.FileOutputStream;

public class PieChart extends View {

    /** Size of a saved image when the view has not been laid out yet. */
    private static final int DEFAULT_SIZE = 480;

    private PieData data;
    private String description = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    /**
     * Each slice's angle is its share of the total. The slice texts are listed under the pie in
     * the slices' colours, and the description goes at the bottom, within the chart's width.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() > 0 ? getWidth() : DEFAULT_SIZE;
        int height = getHeight() > 0 ? getHeight() : DEFAULT_SIZE;
        float textSize = Math.max(12f, Math.min(width, height) / 20f);
        paint.setTextSize(textSize);
        int slices = data == null ? 0 : data.size();
        float textHeight = (slices + 1) * textSize * 1.3f;
        float diameter = Math.max(0f, Math.min(width, height - textHeight) - 2 * textSize);
        RectF oval = new RectF((width - diameter) / 2, textSize, (width + diameter) / 2, textSize + diameter);

        float total = 0;
        for (int i = 0; i < slices; i++) {
            total += data.value(i);
        }
        float y = oval.bottom + textSize * 1.5f;
        float start = -90f;
        for (int i = 0; i < slices; i++) {
            paint.setColor(data.color(i));
            if (total > 0) {
                float sweep = 360f * data.value(i) / total;
                paint.setStyle(Paint.Style.FILL);
                canvas.drawArc(oval, start, sweep, true, paint);
                start += sweep;
            }
            canvas.drawText(data.text(i), textSize, y, paint);
            y += textSize * 1.3f;
        }
        paint.setColor(Color.DKGRAY);
        // The description is made smaller where it would not fit the width
        float fit = textSize * (width - 2 * textSize) / paint.measureText(description);
        paint.setTextSize(Math.min(textSize, fit));
        canvas.drawText(description, textSize, y, paint);
    }

    /**
     * Draws the chart into a bitmap and writes it as <external storage><pathOnSD>/<title>.png.
     * Returns whether the file was written.
     */
    public boolean saveToPath(String title, String pathOnSD) {
        int width = getWidth() > 0 ? getWidth() : DEFAULT_SIZE;
        int height = getHeight() > 0 ? getHeight() : DEFAULT_SIZE;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        File file = new File(Environment.getExternalStorageDirectory() + pathOnSD, title + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return false;
        }
    }
}

package id.go.syretix.abditebo.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawn over the camera preview: the boxes of the faces found in the last analysed frame, scaled
 * from the frame's size to this view's, and mirrored for the front camera as its preview is.
 */
public class GraphicOverlay extends View {

    private final Paint paint = new Paint();
    private final List<Rect> faces = new ArrayList<>();
    private int imageWidth = 1;
    private int imageHeight = 1;
    private boolean mirrored;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
    }

    /**
     * Replaces the boxes, given in the coordinates of an upright frame of the given size, and
     * redraws. Callable from any thread.
     */
    public void setFaces(List<Rect> boxes, int frameWidth, int frameHeight, boolean mirror) {
        synchronized (faces) {
            faces.clear();
            faces.addAll(boxes);
            imageWidth = frameWidth;
            imageHeight = frameHeight;
            mirrored = mirror;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (faces) {
            float scaleX = (float) getWidth() / imageWidth;
            float scaleY = (float) getHeight() / imageHeight;
            for (Rect box : faces) {
                float left = box.left * scaleX;
                float right = box.right * scaleX;
                if (mirrored) {
                    left = getWidth() - box.right * scaleX;
                    right = getWidth() - box.left * scaleX;
                }
                canvas.drawRect(left, box.top * scaleY, right, box.bottom * scaleY, paint);
            }
        }
    }
}

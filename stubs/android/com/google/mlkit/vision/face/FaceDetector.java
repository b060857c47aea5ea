/*
 * Stand-in for ML Kit's FaceDetector (see FaceDetection). It turns the image upright by its
 * rotation and hands it to android.media.FaceDetector, off the calling thread; the task's
 * listeners run on the main thread, as ML Kit's do.
 */
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FaceDetector implements Closeable {

    private static final int MAX_FACES = 5;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    FaceDetector() {
    }

    /** Only bitmap images (InputImage.fromBitmap) are taken. */
    public Task<List<Face>> process(InputImage image) {
        return Tasks.call(executor, () -> detect(image.getBitmapInternal(), image.getRotationDegrees()));
    }

    private static List<Face> detect(Bitmap frame, int rotationDegrees) {
        Matrix rotation = new Matrix();
        rotation.postRotate(rotationDegrees);
        Bitmap upright = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), rotation, true);
        // The platform detector takes RGB_565 bitmaps of even width.
        int width = upright.getWidth() & ~1;
        Bitmap rgb565 = Bitmap.createBitmap(width, upright.getHeight(), Bitmap.Config.RGB_565);
        new Canvas(rgb565).drawBitmap(upright, 0, 0, null);

        android.media.FaceDetector.Face[] found = new android.media.FaceDetector.Face[MAX_FACES];
        int count = new android.media.FaceDetector(width, rgb565.getHeight(), MAX_FACES).findFaces(rgb565, found);
        List<Face> faces = new ArrayList<>();
        PointF mid = new PointF();
        for (int i = 0; i < count; i++) {
            found[i].getMidPoint(mid);
            // The platform gives the point between the eyes and their distance; the box spans
            // about one eye distance each side and one and a half below.
            float eyes = found[i].eyesDistance();
            faces.add(new Face(new Rect(Math.round(mid.x - eyes), Math.round(mid.y - eyes),
                    Math.round(mid.x + eyes), Math.round(mid.y + 1.5f * eyes))));
        }
        return faces;
    }

    @Override
    public void close() {
        executor.shutdown();
    }
}

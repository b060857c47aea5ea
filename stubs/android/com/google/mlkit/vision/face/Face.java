/*
 * Stand-in for ML Kit's Face (see FaceDetection): a face found in an upright image.
 */
package com.google.mlkit.vision.face;

import android.graphics.Rect;

public class Face {

    private final Rect boundingBox;

    Face(Rect boundingBox) {
        this.boundingBox = boundingBox;
    }

    /** The face's box in the coordinates of the image turned upright. */
    public Rect getBoundingBox() {
        return boundingBox;
    }
}

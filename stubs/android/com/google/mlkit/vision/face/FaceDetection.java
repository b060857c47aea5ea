/*
 * Stand-in for ML Kit face detection (com.google.mlkit:face-detection), which the package
 * registries here do not serve: only the members that MlKitFacesAnalyzer calls. The detection
 * itself hands on to the platform's android.media.FaceDetector.
 */
package com.google.mlkit.vision.face;

public class FaceDetection {

    public static FaceDetector getClient() {
        return new FaceDetector();
    }
}

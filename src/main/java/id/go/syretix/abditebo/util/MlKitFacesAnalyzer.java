package id.go.syretix.abditebo.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks for faces in each camera frame. The label reads exactly "OK" when the frame holds one
 * face, which is what PresensiDo checks before sending; otherwise it says why not. The faces
 * found are drawn on the overlay and the analysed frame is shown, upright, in the bitmap view.
 * Every frame is closed once its detection ends, so CameraX can deliver the next one.
 */
public class MlKitFacesAnalyzer implements ImageAnalysis.Analyzer {

    private final TextView infoAnalyzer;
    private final ImageView ivBitmap;
    private final int lens;
    private final GraphicOverlay graphicOverlay;
    private final FaceDetector detector = FaceDetection.getClient();

    /**
     * The preview, the send card and the flag are taken as PresensiDo passes them; the flag is a
     * copy, so the result goes on the label, which PresensiDo reads.
     */
    public MlKitFacesAnalyzer(TextView infoAnalyzer, ImageView ivBitmap, PreviewView previewView, int lens,
                              GraphicOverlay graphicOverlay, CardView btnKirim, Boolean wajahOK) {
        this.infoAnalyzer = infoAnalyzer;
        this.ivBitmap = ivBitmap;
        this.lens = lens;
        this.graphicOverlay = graphicOverlay;
    }

    @Override
    public void analyze(@NonNull ImageProxy image) {
        int rotation = image.getImageInfo().getRotationDegrees();
        Bitmap frame;
        try {
            frame = image.toBitmap();
        } catch (RuntimeException e) {
            image.close();
            return;
        }
        // Turned upright once: the detector looks at it as it is shown.
        Bitmap upright = upright(frame, rotation);
        detector.process(InputImage.fromBitmap(upright, 0))
                .addOnSuccessListener(faces -> showFaces(faces, upright))
                .addOnFailureListener(e -> infoAnalyzer.setText("Deteksi wajah gagal"))
                .addOnCompleteListener(task -> image.close());
    }

    private void showFaces(List<Face> faces, Bitmap upright) {
        List<Rect> boxes = new ArrayList<>();
        for (Face face : faces) {
            boxes.add(face.getBoundingBox());
        }
        graphicOverlay.setFaces(boxes, upright.getWidth(), upright.getHeight(),
                lens == CameraSelector.LENS_FACING_FRONT);
        ivBitmap.setImageBitmap(upright);
        if (faces.size() == 1) {
            infoAnalyzer.setText("OK");
        } else if (faces.isEmpty()) {
            infoAnalyzer.setText("Wajah tidak terdeteksi");
        } else {
            infoAnalyzer.setText("Terdeteksi lebih dari satu wajah");
        }
    }

    private static Bitmap upright(Bitmap frame, int rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
    }
}

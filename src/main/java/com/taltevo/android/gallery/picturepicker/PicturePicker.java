/*
 * Works in two steps. onCreate launches the camera or a content picker once. onActivityResult
 * decodes what comes back, passes it to save and finishes. The four sizes travel together as the
 * int array extra "size" and the target file as "output"; both are read back from the launching
 * Intent at save time.
 */
package com.taltevo.android.gallery.picturepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes a photo or picks one from the album, crops it to the asked aspect, scales it to at most
 * outputX x outputY and writes it as a JPEG to the output path; answers RESULT_OK (cancelled when
 * nothing was picked) to the caller's request code, with the path as "result".
 */
public class PicturePicker extends Activity {
    public enum TYPE { TYPE_ALBUM, TYPE_CAMERA }

    /** Any aspect: the whole picture, scaled to fit outputX x outputY. */
    public static void action(Activity activity, int requestCode, TYPE type, int outputX, int outputY, String outputPath) {
        // Aspect 0 and 0 turns cropping off in save.
        action(activity, requestCode, type, outputX, outputY, 0, 0, outputPath);
    }

    public static void action(Activity activity, int requestCode, TYPE type, int outputX, int outputY, int aspectX, int aspectY, String outputPath) {
        Intent intent = new Intent(activity, PicturePicker.class);
        intent.putExtra("type", type);
        intent.putExtra("size", new int[]{outputX, outputY, aspectX, aspectY});
        intent.putExtra("output", outputPath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the picker launched earlier is still pending, so it is not launched a
        // second time.
        if (savedInstanceState != null) return;
        Intent pick = getIntent().getSerializableExtra("type") == TYPE.TYPE_CAMERA
                ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE) : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        try {
            startActivityForResult(pick, 1);
        } catch (ActivityNotFoundException e) {
            // With no camera or picker app, it finishes without setting a result, which the caller
            // receives as RESULT_CANCELED.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap picked = null;
        if (resultCode == RESULT_OK && data != null) {
            // A content Uri, as the album picker returns, is decoded from its stream. A camera
            // started without an output Uri instead returns a small Bitmap in the "data" extra.
            if (data.getData() != null) {
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    picked = BitmapFactory.decodeStream(in);
                } catch (IOException | SecurityException e) {
                    picked = null;
                }
            } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                picked = (Bitmap) data.getExtras().get("data");
            }
        }
        // A result is set only when both decoding and writing succeeded; otherwise the default
        // RESULT_CANCELED reaches the caller.
        if (picked != null && save(picked)) setResult(RESULT_OK, new Intent().putExtra("need_compress", false)
                .putExtra("result", getIntent().getStringExtra("output")));
        finish();
    }

    private boolean save(Bitmap picked) {
        int[] size = getIntent().getIntArrayExtra("size");
        int w = picked.getWidth(), h = picked.getHeight();
        if (size[2] > 0 && size[3] > 0) {
            // Crops the centre to the aspect. For 4000x3000 at 1:1, 4000*1 > 3000*1, so w becomes
            // 3000 and the crop starts 500 px from the left.
            if (w * size[3] > h * size[2]) w = h * size[2] / size[3];
            else h = w * size[3] / size[2];
        }
        Bitmap out = Bitmap.createBitmap(picked, (picked.getWidth() - w) / 2, (picked.getHeight() - h) / 2, w, h);
        // The scale never exceeds 1, so small pictures are never enlarged. For 3000x3000 into
        // 600x600 the scale is 0.2, giving 600x600.
        float scale = Math.min(1f, Math.min((float) size[0] / w, (float) size[1] / h));
        // Math.max keeps each side at least 1 px after rounding.
        out = Bitmap.createScaledBitmap(out, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
        try (FileOutputStream os = new FileOutputStream(getIntent().getStringExtra("output"))) {
            // Writes a JPEG at quality 90; try-with-resources closes the stream whether or not the
            // write succeeds.
            return out.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            return false;
        }
    }
}

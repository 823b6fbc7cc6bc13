/*
 * Holds one detected face's data, written through set and read elsewhere. set, clear and
 * getMidPoint lock on the instance; the plain getters do not.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.facedetect;

import android.graphics.PointF;

/** A face found in a preview frame: the point between the eyes, their distance, and when. */
public class FaceResult {
    private int id;
    /**
     * Final and copied into, so set never keeps the caller's PointF. getMidEye hands out this same
     * object, which a later set changes.
     */
    private final PointF midEye = new PointF();
    private float eyeDist;
    private float confidence;
    private float pose;
    private long time;

    public void setFace(int id, PointF mid, float eyesDist, float confidence, float pose, long time) {
        set(id, mid, eyesDist, confidence, pose, time);
    }

    public synchronized void set(int id, PointF mid, float eyesDist, float confidence, float pose, long time) {
        this.id = id;
        midEye.set(mid);
        eyeDist = eyesDist;
        this.confidence = confidence;
        this.pose = pose;
        this.time = time;
    }

    public synchronized void clear() {
        set(0, new PointF(), 0f, 0.4f, 0f, System.currentTimeMillis());
    }

    public synchronized void getMidPoint(PointF out) {
        // Copies under the lock, so the reader gets a consistent point.
        out.set(midEye);
    }

    public float eyesDistance() { return eyeDist; }

    public PointF getMidEye() { return midEye; }

    public int getId() { return id; }

    public float getConfidence() { return confidence; }

    public float getPose() { return pose; }

    public long getTime() { return time; }
}

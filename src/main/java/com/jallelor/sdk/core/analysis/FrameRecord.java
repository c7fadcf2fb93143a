/*
 * Immutable record of one analysed frame: its metrics, timestamp, label, weight and source
 * detection.
 */
package com.jallelor.sdk.core.analysis;

import com.jallelor.sdk.core.face2.FaceDetection;

public final class FrameRecord {
   public final String label;
   public final FaceMetrics metrics;
   public final FaceDetection origin;
   public final long timestamp;
   public final Float weight;

   public FrameRecord(FaceMetrics metrics, long timestamp, String label, float weight, FaceDetection origin) {
      this.metrics = metrics;
      this.timestamp = timestamp;
      this.label = label;
      // The float is boxed here, so weight set by this constructor is never null.
      this.weight = weight;
      this.origin = origin;
   }
}

/*
 * Defines a closed family of record kinds, each an immutable holder for one kind of value, from
 * raw bytes or JSON up to a full capture with its metadata. Because the interface is sealed, the
 * compiler can check a when over a Record for exhaustiveness.
 */
package com.jallelor.sdk.core.record

import android.graphics.RectF
import com.jallelor.sdk.core.analysis.FrameRecord
import com.jallelor.sdk.core.cache.CacheModels.MotionData
import com.jallelor.sdk.core.camera2.LensFacing
import com.jallelor.sdk.core.defaults.SensorSample
import com.jallelor.sdk.core.exception.CaptureStatus
import com.jallelor.sdk.core.liveness.Config2
import com.jallelor.sdk.core.liveness.SessionConfig
import com.jallelor.sdk.core.logging.LogEntry as Camera2
import org.json.JSONObject

sealed interface Record {
    class BytesHolder(val bytes: ByteArray) : Record
    class CameraHolder(val camera: Camera2) : Record
    class SessionHolder(val session: MotionData) : Record
    class JsonHolder(val json: JSONObject) : Record
    /**
     * The text may be null, so readers must handle a label with no text.
     */
    class Label(val text: String?) : Record
    class Sample(val time: Long, val index: Int) : Record
    class ByteHolder(val stream: FrameRecord) : Record
    /**
     * Only items, bounds, secondBounds, timestamp and label may be null. The data bytes are always
     * required, and all fields are fixed once the object is built.
     */
    class Capture(val name: String, val index: Int, val format: LensFacing, val count: Int, val crop: CaptureStatus, val orientation: Int, val enabled: Boolean, val items: List<SensorSample>?, val config: Config2, val bounds: RectF?, val secondBounds: RectF?, val timestamp: Long?, val label: String?, val data: ByteArray) : Record {
    }
    class Payload(val device: SessionConfig, val json: JSONObject) : Record
}

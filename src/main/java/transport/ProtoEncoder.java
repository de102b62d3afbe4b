/*
 * Turns the metrics objects into protobuf bytes with one ProtobufEncoder, built once when the
 * class loads. Each registered ObjectEncoder writes a class's getters under fixed field numbers.
 * Nested values, such as the window, the list of log-source metrics and the global metrics, are
 * encoded through their own entries in the same builder. encode is the only way in.
 */
package transport;

import app.metrics.ClientMetrics;
import app.metrics.GlobalMetrics;
import app.metrics.LogEventDropped;
import app.metrics.LogSourceMetrics;
import app.metrics.StorageMetrics;
import app.metrics.TimeWindow;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.ProtobufEncoder;

/**
 * Protobuf encoding of the metrics classes. @Protobuf is kept only in class files, not at run
 * time, so each getter's tag is repeated here, field by field.
 */
public final class ProtoEncoder {

    private static final ProtobufEncoder ENCODER = ProtobufEncoder.builder()
            .registerEncoder(ClientMetrics.class, (ObjectEncoder<ClientMetrics>) (m, ctx) -> ctx
                    .add(field("window", 1), m.getWindow())
                    .add(field("logSourceMetrics", 2), m.getLogSourceMetricsList())
                    .add(field("globalMetrics", 3), m.getGlobalMetrics())
                    .add(field("label", 4), m.getLabel()))
            .registerEncoder(TimeWindow.class, (ObjectEncoder<TimeWindow>) (w, ctx) -> ctx
                    .add(field("start", 1), w.getStart())
                    .add(field("end", 2), w.getEnd()))
            .registerEncoder(LogSourceMetrics.class, (ObjectEncoder<LogSourceMetrics>) (s, ctx) -> ctx
                    .add(field("logSource", 1), s.getLogSource())
                    .add(field("logEventDropped", 2), s.getLogEventDroppedList()))
            .registerEncoder(LogEventDropped.class, (ObjectEncoder<LogEventDropped>) (d, ctx) -> ctx
                    .add(field("eventsDroppedCount", 1), d.getEventsDroppedCount()))
            .registerEncoder(GlobalMetrics.class, (ObjectEncoder<GlobalMetrics>) (g, ctx) -> ctx
                    .add(field("storageMetrics", 1), g.getStorageMetrics()))
            .registerEncoder(StorageMetrics.class, (ObjectEncoder<StorageMetrics>) (s, ctx) -> ctx
                    .add(field("currentSize", 1), s.getCurrentSize())
                    .add(field("maxSize", 2), s.getMaxSize()))
            .build();

    /**
     * No instances; the class only holds the shared encoder.
     */
    private ProtoEncoder() {
    }

    /**
     * Builds a descriptor that carries the name and the tag as an AtProtobuf property, which is
     * where ProtobufEncoder reads the field number. For example, field("maxSize", 2) writes
     * maxSize as field 2.
     */
    private static FieldDescriptor field(String name, int tag) {
        return FieldDescriptor.builder(name).withProperty(AtProtobuf.builder().tag(tag).build()).build();
    }

    /**
     * Returns the serialized bytes of a metrics object whose class is registered above.
     */
    public static byte[] encode(Object value) {
        return ENCODER.encode(value);
    }
}

/*
 * Encodes a LogRequest by adding its window, logSourceMetrics, globalMetrics and appNamespace
 * values to an ObjectEncoderContext, each under its own FieldDescriptor. The class initializer
 * builds the four descriptors before encode can run. Each holds an unmodifiable map whose
 * EncodedDataType entry is built with a tag from 1 to 4.
 */
package unnamed;

import java.io.IOException;

public final class LogRequestEncoder implements ObjectEncoder {
    public static final LogRequestEncoder INSTANCE = new LogRequestEncoder();
    public static final FieldDescriptor WINDOW_DESCRIPTOR;
    public static final FieldDescriptor LOG_SOURCE_METRICS_DESCRIPTOR;
    public static final FieldDescriptor GLOBAL_METRICS_DESCRIPTOR;
    public static final FieldDescriptor APP_NAMESPACE_DESCRIPTOR;

    @Override
    public final void encode(Object obj, Object context) throws IOException {
        // An object that is not a LogRequest, or a context that is not an ObjectEncoderContext,
        // fails here with ClassCastException before anything is added.
        LogRequest logRequest = (LogRequest) obj;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) context;
        objectEncoderContext.add(WINDOW_DESCRIPTOR, logRequest.window);
        objectEncoderContext.add(LOG_SOURCE_METRICS_DESCRIPTOR, logRequest.logSourceMetrics);
        objectEncoderContext.add(GLOBAL_METRICS_DESCRIPTOR, logRequest.globalMetrics);
        objectEncoderContext.add(APP_NAMESPACE_DESCRIPTOR, logRequest.appNamespace);
    }

    static {
        // Each builder has its tag set before build(), so window carries tag 1, logSourceMetrics
        // 2, globalMetrics 3 and appNamespace 4. encode adds the fields in that same order.
        ProtoTagBuilder build = ProtoTagBuilder.builder();
        build.tag = 1;
        WINDOW_DESCRIPTOR = new FieldDescriptor("window", EncoderUtils.unmodifiable(EncoderUtils.annotationMap(EncodedDataType.class, build.build())));
        ProtoTagBuilder build2 = ProtoTagBuilder.builder();
        build2.tag = 2;
        LOG_SOURCE_METRICS_DESCRIPTOR = new FieldDescriptor("logSourceMetrics", EncoderUtils.unmodifiable(EncoderUtils.annotationMap(EncodedDataType.class, build2.build())));
        ProtoTagBuilder build3 = ProtoTagBuilder.builder();
        build3.tag = 3;
        GLOBAL_METRICS_DESCRIPTOR = new FieldDescriptor("globalMetrics", EncoderUtils.unmodifiable(EncoderUtils.annotationMap(EncodedDataType.class, build3.build())));
        ProtoTagBuilder build4 = ProtoTagBuilder.builder();
        build4.tag = 4;
        APP_NAMESPACE_DESCRIPTOR = new FieldDescriptor("appNamespace", EncoderUtils.unmodifiable(EncoderUtils.annotationMap(EncodedDataType.class, build4.build())));
    }
}

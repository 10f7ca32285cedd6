/*
 * Writes a CacheStats object as two fields, current and maximum cache size, tagged 1 and 2 through
 * EncodedDataType annotations. The static block builds both FieldDescriptors once when the class
 * loads, and encode adds the two values to the context in tag order.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;

public final class CacheStatsEncoder implements ObjectEncoder {
    public static final CacheStatsEncoder INSTANCE = new CacheStatsEncoder();
    public static final FieldDescriptor currentCacheSizeDescriptor;
    public static final FieldDescriptor maxCacheSizeDescriptor;

    static {
        ProtoTagBuilder builder = ProtoTagBuilder.builder();
        builder.tag = 1;
        HashMap annotations = EncoderUtils.annotationMap(EncodedDataType.class, builder.build());
        currentCacheSizeDescriptor = new FieldDescriptor("currentCacheSizeBytes", EncoderUtils.unmodifiable(annotations));
        // A fresh builder is taken for tag 2 instead of changing the first one.
        builder = ProtoTagBuilder.builder();
        builder.tag = 2;
        annotations = EncoderUtils.annotationMap(EncodedDataType.class, builder.build());
        maxCacheSizeDescriptor = new FieldDescriptor("maxCacheSizeBytes", EncoderUtils.unmodifiable(annotations));
    }

    @Override
    public final void encode(Object obj, Object objectEncoderContext) throws IOException {
        CacheStats stats = (CacheStats) obj;
        ObjectEncoderContext context = (ObjectEncoderContext) objectEncoderContext;
        context.add(currentCacheSizeDescriptor, stats.currentCacheSizeBytes);
        context.add(maxCacheSizeDescriptor, stats.maxCacheSizeBytes);
    }
}

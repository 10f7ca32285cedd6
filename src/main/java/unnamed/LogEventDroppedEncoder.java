/*
 * Builds two field descriptors once, at class load: tag 1 under the name logSource and tag 2 under
 * logEventDropped. encode then writes a record's two values to the context under those
 * descriptors, in that order.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;

/** Encodes a dropped-event record as its log source and drop count fields. */
public final class LogEventDroppedEncoder implements ObjectEncoder {
  public static final LogEventDroppedEncoder instance = new LogEventDroppedEncoder();
  public static final FieldDescriptor logSourceKey;
  public static final FieldDescriptor logEventDroppedKey;

  static {
    // Each descriptor wraps an unmodifiable annotation map holding the built spec; only the tag
    // set before build() tells the two apart.
    ProtoTagBuilder builder = ProtoTagBuilder.builder();
    builder.tag = 1;
    HashMap map = EncoderUtils.annotationMap(EncodedDataType.class, builder.build());
    logSourceKey = new FieldDescriptor("logSource", EncoderUtils.unmodifiable(map));
    ProtoTagBuilder builder1 = ProtoTagBuilder.builder();
    builder1.tag = 2;
    HashMap map1 = EncoderUtils.annotationMap(EncodedDataType.class, builder1.build());
    logEventDroppedKey = new FieldDescriptor("logEventDropped", EncoderUtils.unmodifiable(map1));
  }

  @Override
  public final void encode(Object obj, Object ctx) throws IOException {
    // A value of another type fails this cast with ClassCastException before anything is written,
    // and a null one passes the cast but fails on the first field read.
    DroppedEventData data = (DroppedEventData)obj;
    ObjectEncoderContext context = (ObjectEncoderContext)ctx;

    context.add(logSourceKey, data.logSource);
    context.add(logEventDroppedKey, data.eventsDropped);
  }
}

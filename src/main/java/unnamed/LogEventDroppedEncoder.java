package unnamed;

import java.io.IOException;
import java.util.HashMap;

/** Encodes a dropped-event record as its log source and drop count fields. */
public final class LogEventDroppedEncoder implements ObjectEncoder {
  public static final LogEventDroppedEncoder instance = new LogEventDroppedEncoder();
  public static final FieldDescriptor logSourceKey;
  public static final FieldDescriptor logEventDroppedKey;

  static {
    ProtoBuilder builder = ProtoBuilder.create();
    // logSource is tag 1 and logEventDropped is tag 2. Changing either tag changes the encoded
    // layout.
    builder.tag = 1;
    HashMap map = EncoderUtils.mapFor(LogSourceType.class, builder.build());
    logSourceKey = new FieldDescriptor("logSource", EncoderUtils.propertiesOf(map));
    ProtoBuilder builder1 = ProtoBuilder.create();
    builder1.tag = 2;
    HashMap map1 = EncoderUtils.mapFor(LogSourceType.class, builder1.build());
    logEventDroppedKey = new FieldDescriptor("logEventDropped", EncoderUtils.propertiesOf(map1));
  }

  @Override
  public final void encode(Object obj, Object ctx) throws IOException {
    // Both casts throw ClassCastException for any other argument type.
    DroppedEventData data = (DroppedEventData)obj;
    ObjectEncoderContext context = (ObjectEncoderContext)ctx;

    // Fields are added in tag order.
    context.add(logSourceKey, data.logSource);
    context.add(logEventDroppedKey, data.eventsDropped);
  }
}

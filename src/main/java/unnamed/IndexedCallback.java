package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Small functions picked by kind. Kind 2 takes a push-signal result and does nothing with it.
 * Kind 14 writes a digest byte as two hex digits. Kind 15 writes an ended-call entry (id, time) as
 * the time, a tab and the hex of the id, the line CallManager.restoreState reads. Kind 16 writes a
 * seen-log entry as "s:" and its hex, the line PushNotifier reads.
 */
public final class IndexedCallback implements ResultDelivery {
    public final int kind;

    public IndexedCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object map(Object value) {
        switch (kind) {
            case 2:
                return null;
            case 14:
                return Codec.encode(Codec.LOWER_HEX, new byte[]{(Byte) value});
            case 15:
                Map.Entry entry = (Map.Entry) value;
                return entry.getValue() + "\t" + Codec.encode(Codec.LOWER_HEX, ((String) entry.getKey()).getBytes(StandardCharsets.UTF_8));
            default:
                return "s:" + Codec.encode(Codec.LOWER_HEX, ((String) value).getBytes(StandardCharsets.UTF_8));
        }
    }
}

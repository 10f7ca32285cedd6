package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The requests one upload sends, written as a JSON array.
 */
public final class BatchRequest extends ArrayList {
    public BatchRequest(Collection requests) {
        super(requests);
    }
}

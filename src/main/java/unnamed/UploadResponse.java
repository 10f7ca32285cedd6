/*
 * Parses the backend's reply object with a streaming JsonReader and keeps only nextRequestMillis.
 */
package unnamed;

import android.util.JsonReader;

import java.io.IOException;
import java.io.Reader;

/**
 * The backend's JSON reply to an upload: nextRequestMillis, 0 when it is left out.
 */
public final class UploadResponse {
    public final long nextRequestMillis;

    public UploadResponse(long nextRequestMillis) {
        this.nextRequestMillis = nextRequestMillis;
    }

    public static UploadResponse parse(Reader reader) throws IOException {
        JsonReader json = new JsonReader(reader);
        long nextRequestMillis = 0L;
        json.beginObject();
        // Other keys are skipped along with their whole value; for
        // {"a":[1,2],"nextRequestMillis":5000} the result is 5000, and a repeated key keeps its
        // last value.
        while (json.hasNext()) {
            if (json.nextName().equals("nextRequestMillis")) {
                nextRequestMillis = json.nextLong();
            } else {
                json.skipValue();
            }
        }
        json.endObject();
        return new UploadResponse(nextRequestMillis);
    }
}

package unnamed;

import android.content.Context;
import android.util.AtomicFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The installation as one JSON file: its id (fid) and secret, and the token it holds with its
 * times. Deleting the file makes the next registration a new installation.
 */
public final class TokenStore {
    public final AtomicFile file;

    public TokenStore(Context context) {
        file = new AtomicFile(new File(context.getFilesDir(), "PersistedInstallation.json"));
    }

    public final File getDataFile() {
        return file.getBaseFile();
    }

    /** The stored entry; empty when there is no file or it cannot be read. */
    public final synchronized JSONObject read() {
        try {
            return new JSONObject(new String(file.readFully(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return new JSONObject();
        }
    }

    public final synchronized void write(JSONObject entry) throws IOException {
        FileOutputStream out = file.startWrite();
        try {
            out.write(entry.toString().getBytes(StandardCharsets.UTF_8));
            file.finishWrite(out);
        } catch (IOException e) {
            file.failWrite(out);
            throw e;
        }
    }

    /** The stored token, or null when the installation holds none. */
    public final PushToken token() {
        JSONObject entry = read();
        String token = entry.optString("token", null);
        return token == null ? null : new PushToken(entry.optLong("issuedAt"), token, entry.optLong("expiresAt"));
    }

    /** Whether the event carries the token that is stored already, so there is nothing new. */
    public final boolean isStored(RegistrationEvent event) {
        return event.token != null && event.token.equals(read().optString("token", null));
    }
}

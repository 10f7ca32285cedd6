package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.renrinia.ahvchat.MainActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    private static final String PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final byte[] BYTES = "saved bytes\n".getBytes();
    private MainActivity activity;
    private File source;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        source = new File(activity.getCacheDir(), "source.bin");
        // Every test copies these known bytes so the saved content can be compared byte for byte.
        Files.write(source.toPath(), BYTES);
    }

    private ChannelAnswer save(String path, String name, String mime) throws Exception {
        // A HashMap is used because Map.of rejects null values, and one case passes a null MIME
        // type.
        Map<String, Object> args = new HashMap<>();
        args.put("path", path);
        args.put("name", name);
        args.put("mime", mime);
        ChannelAnswer answer = new ChannelAnswer();
        new VoiceChatMethodHandler(4, activity).onMethodCall(new MethodCall("toDownloads", args), answer);
        // An empty task waited on through the I/O executor, followed by a main-looper idle, lets
        // the copy and its posted answer finish first.
        activity.ioExecutor.submit(() -> { }).get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    @Test
    public void toDownloadsCopiesTheFileUnderItsName() throws Exception {
        ChannelAnswer answer = save(source.getPath(), "notes.txt", "text/plain");
        assertEquals("ok", answer.only());
        Uri saved = Uri.parse((String) answer.value);
        try (InputStream in = activity.getContentResolver().openInputStream(saved)) {
            assertArrayEquals(BYTES, in.readAllBytes());
        }
        try (Cursor row = activity.getContentResolver().query(saved, null, null, null, null)) {
            row.moveToFirst();
            assertEquals("notes.txt", row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)));
            // An IS_PENDING value of 0 shows the saved entry was finalized and is visible, not
            // left half-written.
            assertEquals(0, row.getInt(row.getColumnIndexOrThrow(MediaStore.MediaColumns.IS_PENDING)));
        }
        // A name containing a path separator fails, and so does a source path that does not exist.
        assertEquals("save_failed", save(source.getPath(), "a/b.txt", "text/plain").only());
        assertEquals("save_failed", save(source.getPath() + ".gone", "gone.txt", "text/plain").only());
        // Failed or finished calls leave no result waiting in pendingResults.
        assertTrue(activity.pendingResults.isEmpty());
    }

    @Test
    public void badArgumentsAreRefusedBeforeAnyWork() throws Exception {
        // Each row is path, name and MIME type: an empty path, a blank name, "..", a backslash in
        // the name and a null MIME type must each be refused with save_failed.
        for (String[] a : new String[][]{{"", "x", "t/p"}, {"p", " ", "t/p"}, {"p", "..", "t/p"}, {"p", "a\\b", "t/p"}, {"p", "x", null}}) {
            assertEquals("save_failed", save(a[0], a[1], a[2]).only());
        }
        assertTrue(activity.pendingResults.isEmpty());
    }

    // The user answers the dialog; the system hands the answer back to the activity.
    private void answerPermission(int granted) {
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{PERMISSION})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{granted});
        // Delivers the permission answer through the activity-result route that permission
        // requests use; 0 means granted and -1 means denied.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 3702, Activity.RESULT_OK, data);
    }

    @Test
    public void belowApi29RequestsWaitForThePermission() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to 28 to take the older storage path; the finally block restores it so
        // later tests see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            ChannelAnswer first = save(source.getPath(), "one.txt", "text/plain");
            ChannelAnswer second = save(source.getPath(), "two.txt", "text/plain");
            // Below API 29 a save first needs the permission, so neither request is answered yet,
            // both wait in pendingDownloads, and one permission request is made.
            assertEquals(List.of(), first.answers);
            assertEquals(2, activity.pendingDownloads.size());
            assertEquals(3702, shadowOf(activity).getLastRequestedPermission().requestCode);
            // One denial answers every waiting request with save_failed.
            answerPermission(-1);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of("save_failed"), first.answers);
            assertEquals(List.of("save_failed"), second.answers);

            ChannelAnswer third = save(source.getPath(), "three.txt", "text/plain");
            // The permission is granted in the shadow before the answer arrives, so the copy can
            // go ahead once the answer is handled.
            shadowOf(activity.getApplication()).grantPermissions(PERMISSION);
            answerPermission(0);
            activity.ioExecutor.submit(() -> { }).get(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("ok", third.only());
            // On this path the copy is written as a plain file in the public Downloads directory
            // under the requested name.
            File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "three.txt");
            assertArrayEquals(BYTES, Files.readAllBytes(copy.toPath()));
            assertTrue(activity.pendingDownloads.isEmpty() && activity.pendingResults.isEmpty());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}

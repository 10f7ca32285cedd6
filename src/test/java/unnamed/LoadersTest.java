/*
 * Robolectric tests of the image and data loaders. They decode a PNG down to a requested size and
 * pass held bitmaps through. They build load data whose fetcher calls the decoder for byte arrays,
 * data URLs and files. They open an asset as a stream or a descriptor depending on the opener's
 * last argument. They map files to canonical paths and preference entries to text lines.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.AbstractMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadersTest {
    @Test
    public void bitmapDecoderScalesDownToTheRequestAndWrapsHeldBitmaps() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        ImageDecoder.Source source = ImageDecoder.createSource(ByteBuffer.wrap(png.toByteArray()));
        BitmapImageDecoder decoder = new BitmapImageDecoder();
        Options options = new Options();
        // The 40x20 source decoded for a 10x10 request comes back 10x5, keeping its 2:1 shape.
        Bitmap small = ((BitmapResource) decoder.decode(source, 10, 10, options)).bitmap;
        assertEquals(10, small.getWidth());
        assertEquals(5, small.getHeight());

        BitmapImageDecoder wrapper = new BitmapImageDecoder(new BitmapPoolImpl(0));
        // The wrapping decoder hands back the very bitmap the source holds, with no copy, and null
        // when the source holds none.
        BitmapResource held = (BitmapResource) wrapper.decode((BitmapSource) () -> bitmap, 1, 1, options);
        assertSame(bitmap, held.bitmap);
        assertNull(wrapper.decode((BitmapSource) () -> null, 1, 1, options));
    }

    @Test
    public void loaderFactoryFetchesBytesDataUrlsAndFiles() throws Exception {
        Options options = new Options();
        byte[] bytes = {1, 2};
        // The byte-array factory keeps the same array instance as the source key's model. Its
        // fetcher yields whatever the decoder returns, here a ByteBuffer over those bytes.
        LoadData data = new MultiTypeLoaderFactory(0, (ByteArrayDecoder) ByteBuffer::wrap).buildLoadData(bytes, 1, 1, options);
        assertSame(bytes, data.sourceKey.model);
        assertEquals(ByteBuffer.wrap(bytes), data.fetcher.call());

        MultiTypeLoaderFactory urls = new MultiTypeLoaderFactory(1, (StringDecoder) url -> url.substring(url.indexOf(',') + 1));
        // handles matches the data: scheme case-sensitively, so the upper-case DATA: form on the
        // next line is refused.
        assertTrue(urls.handles("data:image/png;base64,AAA"));
        assertFalse(urls.handles("DATA:image/png;base64,AAA"));
        // The decoder given here keeps everything after the first comma, so the fetched value is
        // the payload AAA.
        assertEquals("AAA", urls.buildLoadData("data:image/png;base64,AAA", 1, 1, options).fetcher.call());

        // A one-byte temp file lets the stream's first read be checked against 7.
        File file = File.createTempFile("loader", ".bin");
        Files.write(file.toPath(), new byte[]{7});
        data = new MultiTypeLoaderFactory(2, (FileDecoder) FileInputStream::new).buildLoadData(file, 1, 1, options);
        assertSame(file, data.sourceKey.model);
        // The fetcher opens a new stream on the file, and try-with-resources closes it after the
        // read.
        try (InputStream in = (InputStream) data.fetcher.call()) {
            assertEquals(7, in.read());
        }
    }

    @Test
    public void assetOpenerOpensAndClosesByKind() throws Exception {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        String path = "images/android-logo-mask.png";
        // With a last argument of 1 the opener hands out InputStreams, and with 0 it hands out
        // AssetFileDescriptors, as the two getResourceType checks show.
        AssetStreamOpener streams = new AssetStreamOpener(assets, path, 1);
        assertEquals(InputStream.class, streams.getResourceType());
        InputStream in = (InputStream) streams.call();
        // 0x89 is the first byte of the PNG file signature.
        assertEquals(0x89, in.read());
        // closeResource takes back the exact stream the opener returned.
        streams.closeResource(in);
        AssetStreamOpener descriptors = new AssetStreamOpener(assets, path, 0);
        assertEquals(AssetFileDescriptor.class, descriptors.getResourceType());
        // Left open: closing one needs java.io opened to Robolectric.
        assertTrue(((AssetFileDescriptor) descriptors.call()).getLength() > 0);
    }

    @Test
    public void mapperGivesCanonicalPathsAndPreferenceLines() throws Exception {
        File dir = Files.createTempDirectory("mapper").toFile();
        // The a/.. segment cancels out. The expected path uses dir's canonical form too, because
        // canonicalising resolves the whole path, not just that segment.
        File twisted = new File(dir, "a/../b.txt");
        assertEquals(new File(dir.getCanonicalFile(), "b.txt").getPath(), ((CanonicalPath) FileOrEntryMapper.PATH_MAPPER.map(twisted)).path);
        Map.Entry bytes = new AbstractMap.SimpleEntry(new PrefKey("key"), new byte[]{1, -2});
        // Byte-array values print in Arrays.toString form, as two spaces then key = value.
        assertEquals("  key = [1, -2]", FileOrEntryMapper.ENTRY_MAPPER.map(bytes));
        // Other values print through their plain string form, for example 3.
        assertEquals("  volume = 3", FileOrEntryMapper.ENTRY_MAPPER.map(new AbstractMap.SimpleEntry(new PrefKey("volume"), 3)));
    }
}

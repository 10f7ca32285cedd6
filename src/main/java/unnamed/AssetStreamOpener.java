/*
 * Opens, types and closes an asset at a fixed path in one of two forms chosen by kind: 0 gives an
 * AssetFileDescriptor, any other value gives an InputStream. All three overrides switch on the
 * same field, so the object handed to closeResource has the type that openResource returned.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public final class AssetStreamOpener extends AssetPathLoader {
    /**
     * Set once at construction; 0 selects descriptors and every other value selects streams.
     */
    public final int kind;

    public AssetStreamOpener(AssetManager assetManager, String path, int kind) {
        super(0, path, assetManager);
        this.kind = kind;
    }

    @Override
    public final Class getResourceType() {
        switch(this.kind) {
            case 0:
                return AssetFileDescriptor.class;
            default:
                return InputStream.class;
        }
    }

    @Override
    public final void closeResource(Object resource) throws IOException {
        switch(this.kind) {
            case 0:
                ((AssetFileDescriptor)resource).close();
                break;
            default:
                ((InputStream)resource).close();
        }

    }

    @Override
    public final Object openResource(AssetManager assets, String path) throws IOException {
        switch(this.kind) {
            case 0:
                return assets.openFd(path);
            default:
                return assets.open(path);
        }
    }
}

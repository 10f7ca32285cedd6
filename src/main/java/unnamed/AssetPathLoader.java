package unnamed;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Fetches an asset by path: call opens it through openResource, and the caller hands what it got
 * back to closeResource when done. type tells the subclasses apart.
 */
public abstract class AssetPathLoader implements Callable<Object> {
    public final int type;
    public final String path;
    public final AssetManager assets;

    public AssetPathLoader(int type, String path, AssetManager assets) {
        this.type = type;
        this.path = path;
        this.assets = assets;
    }

    public abstract Class getResourceType();

    public abstract Object openResource(AssetManager assets, String path) throws IOException;

    public abstract void closeResource(Object resource) throws IOException;

    @Override
    public final Object call() throws IOException {
        return openResource(assets, path);
    }
}

/*
 * A ModelLoader for one model type, chosen by kind. Kind 0 handles byte arrays and kind 1 handles
 * strings starting with "data:image". Any other kind handles Files. The payload is the matching
 * decoder, cast per kind inside buildLoadData.
 */
package unnamed;

import java.io.File;

public final class MultiTypeLoaderFactory implements ModelLoader {
    public final Object payload;
    public final int kind;

    public MultiTypeLoaderFactory(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override // unnamed.ModelLoader
    public final boolean handles(Object model) {
        switch (this.kind) {
            case 0:
                // The cast throws ClassCastException for a model that is not a byte array;
                // otherwise it always returns true.
                byte[] bytes = (byte[]) model;
                return true;
            case 1:
                return model.toString().startsWith("data:image");
            default:
                File file = (File) model;
                return true;
        }
    }

    @Override // unnamed.ModelLoader
    public final LoadData buildLoadData(Object model, int width, int height, Options options) {
        switch (kind) {
            case 0:
                byte[] bytes = (byte[]) model;
                return new LoadData(new DataFetcherSource(bytes), new InlineDataFetcher(1, bytes, (ByteArrayDecoder) payload));
            case 1:
                return new LoadData(new DataFetcherSource(model), new InlineDataFetcher(model.toString(), (StringDecoder) payload));
            default:
                File file = (File) model;
                // A payload that is not a FileDecoder fails here with ClassCastException.
                return new LoadData(new DataFetcherSource(file), new FileFetcher(0, file, (FileDecoder) payload));
        }
    }
}

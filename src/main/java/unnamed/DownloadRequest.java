package unnamed;

/** One toDownloads call: the validated arguments and the result that the copy answers. */
public final class DownloadRequest {
    public final String path;
    public final String name;
    public final String mime;
    public final ChannelResult result;

    public DownloadRequest(String path, String name, String mime, ChannelResult result) {
        this.path = path;
        this.name = name;
        this.mime = mime;
        this.result = result;
    }
}

package unnamed;

/** The encoders an audio output can use, each known to Dart by its id. */
public enum AudioCodec {
    AacLc("aacLc"),
    AacEld("aacEld"),
    AacHe("aacHe"),
    AmrNb("amrNb"),
    AmrWb("amrWb"),
    Opus("opus"),
    Flac("flac"),
    Pcm16bits("pcm16bits"),
    Wav("wav");

    private static final EnumEntryList ENTRIES = new ArrayEnumEntryList(values());
    private final String id;

    AudioCodec(String id) {
        this.id = id;
    }

    public static EnumEntryList entries() {
        return ENTRIES;
    }

    public final String getId() {
        return id;
    }
}

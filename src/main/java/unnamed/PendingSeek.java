package unnamed;

public final class PendingSeek extends SeekBase {

   public long seekTime = -1L;

   public SeekRequest pendingRequest;

   @Override
   public final boolean tryStart(SeekHost host) {
      SeekStream stream = (SeekStream) host;
      // A negative seekTime means idle. Starting records the current offset and lowers maxOffset
      // to it.
      if (this.seekTime >= 0L) return false;
      long offset = stream.currentOffset;
      if (offset < stream.maxOffset) {
         stream.maxOffset = offset;
      }
      this.seekTime = offset;
      return true;
   }

   @Override
   public final Chunk[] takeResult(SeekHost host) {
      SeekStream stream = (SeekStream) host;
      // Resets to idle before reading, so a new seek can start.
      long requestTime = this.seekTime;
      this.seekTime = -1L;
      this.pendingRequest = null;
      return stream.readChunks(requestTime);
   }
}

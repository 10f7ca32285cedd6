/*
 * One-shot seek slot. tryStart claims it and records the stream's current offset; takeResult
 * releases it and reads chunks from that offset.
 */
package unnamed;

public final class PendingSeek extends SeekBase {

   public long startOffset = -1L;

   public SeekRequest pendingRequest;

   @Override
   public final boolean tryStart(SeekHost host) {
      SeekStream stream = (SeekStream) host;
      // A negative startOffset means idle. Starting records the current offset and lowers lowestNeededOffset
      // to it.
      if (this.startOffset >= 0L) return false;
      long offset = stream.currentOffset;
      if (offset < stream.lowestNeededOffset) {
         stream.lowestNeededOffset = offset;
      }
      this.startOffset = offset;
      return true;
   }

   @Override
   public final Chunk[] takeResult(SeekHost host) {
      SeekStream stream = (SeekStream) host;
      // State is reset before reading, so the slot is free again even if readChunks throws.
      // Calling this while idle passes -1.
      long startOffset = this.startOffset;
      this.startOffset = -1L;
      this.pendingRequest = null;
      return stream.readChunks(startOffset);
   }
}

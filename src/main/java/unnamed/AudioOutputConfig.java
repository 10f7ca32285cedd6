/*
 * Holds one audio output setup and resolves two inputs while constructing: an integer pause mode
 * code becomes a PauseMode, and a codec name becomes an AudioCodec by scanning
 * AudioCodec.entries() for a matching id. copy builds a new instance by feeding the current
 * values, including the resolved codec id and the pause mode ordinal, back through the same
 * constructor.
 */
package unnamed;

import android.media.AudioDeviceInfo;

import java.util.LinkedHashMap;

public final class AudioOutputConfig {
   public final String name;
   /**
    * Channel count, bit depth and buffer size are the only mutable fields, and copy reads their
    * current values.
    */
   public int channelCount;
   public int bitDepth;
   public int bufferSize;
   public final AudioDeviceInfo device;
   public final boolean echoCancelEnabled;
   public final boolean noiseSuppressEnabled;
   public final boolean automaticGainEnabled;
   public final boolean lowLatencyEnabled;
   public final boolean offloadEnabled;
   public final boolean hapticEnabled;
   public final int queueDepth;
   public final boolean muted;
   public final int sessionId;
   public final Integer audioSessionId;
   public final LinkedHashMap extras;
   public final PauseMode pauseMode;
   public final AudioCodec codec;

   public AudioOutputConfig(String name, String codecName, int channelCount, int bitDepth, int bufferSize, AudioDeviceInfo device, boolean echoCancelEnabled, boolean noiseSuppressEnabled, boolean automaticGainEnabled, boolean lowLatencyEnabled, boolean offloadEnabled, boolean hapticEnabled, int queueDepth, boolean muted, int sessionId, int pauseModeOrdinal, Integer audioSessionId, LinkedHashMap extras) {
      this.name = name;
      this.channelCount = channelCount;
      this.bitDepth = bitDepth;
      this.bufferSize = bufferSize;
      this.device = device;
      this.echoCancelEnabled = echoCancelEnabled;
      this.noiseSuppressEnabled = noiseSuppressEnabled;
      this.automaticGainEnabled = automaticGainEnabled;
      this.lowLatencyEnabled = lowLatencyEnabled;
      this.offloadEnabled = offloadEnabled;
      this.hapticEnabled = hapticEnabled;
      this.queueDepth = queueDepth;
      this.muted = muted;
      this.sessionId = sessionId;
      this.audioSessionId = audioSessionId;
      this.extras = extras;

      PauseMode mode;
      // Codes outside 0 to 2 fall back to PAUSE, so 7 and -1 both give the same mode as 1.
      switch(pauseModeOrdinal) {
         case 0:
            mode = PauseMode.NONE;
            break;
         case 1:
            mode = PauseMode.PAUSE;
            break;
         case 2:
            mode = PauseMode.PAUSE_RESUME;
            break;
         default:
            mode = PauseMode.PAUSE;
      }

      this.pauseMode = mode;
      EnumEntryList values = AudioCodec.entries();
      EntryIterator iterator = new EntryIterator(values);

      // Look up the codec by name, falling back to AAC-LC
      Object candidate;
      do {
         if (iterator.hasNext()) {
            candidate = iterator.next();
            // On a mismatch, continue jumps to the while(true) condition and tries the next entry;
            // a match or an exhausted iterator reaches break. If two entries share an id, the
            // first in entries() order wins.
            if (!Strings.areEqual(((AudioCodec)candidate).getId(), codecName)) {
               continue;
            }
         } else {
            candidate = null;
         }
         break;
      } while(true);

      AudioCodec match = (AudioCodec)candidate;
      if (match == null) {
         match = AudioCodec.AacLc;
      }

      this.codec = match;
   }

   public final AudioOutputConfig copy() {
      String codecName = this.codec.getId();
      int channelCount = this.channelCount;
      int bitDepth = this.bitDepth;
      int bufferSize = this.bufferSize;
      // The ordinal goes back through the constructor's 0/1/2 switch, so the copy keeps its mode
      // only while PauseMode declares NONE, PAUSE and PAUSE_RESUME in that order.
      int pauseModeOrdinal = this.pauseMode.ordinal();
      Integer audioSessionId = this.audioSessionId;
      // The same LinkedHashMap instance is handed to the copy, so changes to extras show in both
      // objects.
      LinkedHashMap extras = this.extras;
      return new AudioOutputConfig(this.name, codecName, channelCount, bitDepth, bufferSize, this.device, this.echoCancelEnabled, this.noiseSuppressEnabled, this.automaticGainEnabled, this.lowLatencyEnabled, this.offloadEnabled, this.hapticEnabled, this.queueDepth, this.muted, this.sessionId, pauseModeOrdinal, audioSessionId, extras);
   }
}

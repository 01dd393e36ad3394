package app.util;

import android.util.Log;

import java.io.Writer;

/**
 * A {@link Writer} that redirects the data written to it to the Android
 * logging system.
 * <p>
 * 
 * Written characters are stored in a buffer. Each time there is a flush,
 * either explicit, caused by a new line character or caused by the
 * {@link #close} method, the content of the buffer is sent to the log system.
 */
@Deprecated
public class LogWriter extends Writer {

  /** The log tag to use for {@link Log} calls. */
  private final String tag;

  /** Message buffer. */
  private StringBuilder buffer = new StringBuilder(128);

  /**
   * {@link LogWriter} constructor.
   * 
   * @param tag the log tag to use for {@link Log} calls
   */
  public LogWriter(String tag) {
    this.tag = tag;
  }

  /**
   * Store the buffer content in the log system and clear the buffer for new
   * data.
   */
  private void flushLine() {
    // Skipping an empty buffer means consecutive newlines produce no empty log entries.
    if (buffer.length() > 0) {
      Log.d(tag, buffer.toString());
      // Clearing the buffer content
      buffer.delete(0, buffer.length());
    }
  }

  /**
   * The writer stays usable after close; later writes are buffered and logged as before.
   */
  @Override
  public void close() {
    // Flushing
    flushLine();
  }

  @Override
  public void flush() {
    // Flushing
    flushLine();
  }

  @Override
  public void write(char[] cbuf, int off, int len) {
    // '\n' is never stored and ends a debug-level entry; a preceding '\r' stays in the message.
    for (int i = 0; i < len; i++) {
      char c = cbuf[off + i];
      // As new lines are being detected, flush is called
      if (c == '\n') {
        flushLine();
      } else {
        // Storing the characters in the buffer
        buffer.append(c);
      }
    }
  }

}

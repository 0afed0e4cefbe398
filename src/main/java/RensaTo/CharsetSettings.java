package RensaTo;

import java.nio.charset.Charset;

/**
 * The charset mode and charset of a component. Without an explicit charset the mode picks one:
 * MODE_1 (Japanese locale) gives Shift_JIS, any other mode UTF-8 (or the platform charset when
 * not fixed to UTF-8).
 */
class CharsetSettings {
  private final boolean utf8;
  private int mode;
  private String charset;

  CharsetSettings(boolean utf8) {
    this.utf8 = utf8;
  }

  public int getMode() {
    return mode;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public String getCharset() {
    if (charset != null && charset.length() > 0)
      return charset;
    if (mode == ConfigBase.MODE_1)
      return "Shift_JIS";
    return utf8 ? "UTF-8" : Charset.defaultCharset().name();
  }

  public void setCharset(String charset) {
    if (charset != null && charset.length() > 0 && !Charset.isSupported(charset))
      throw new ComponentException(ConfigBase.ERROR_NULL_ARGUMENT, "Unsupported charset \"" + charset + "\".");
    this.charset = charset;
  }
}

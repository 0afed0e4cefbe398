/*
 * Abstract base keeping a list of sensitive parameter names and a settable connection handler.
 */
package RensaTo;

abstract class SensitiveParamsBase {


  //имена чувствительных параметров
  public static final String[]  SENSITIVE_PARAMS = new String[]{"password", "oauthverifier", "SecurityToken"};
  protected ConnectionHandler connection;

  public abstract String getDescription();


  public void setConnection(ConnectionHandler x) {
    this.connection=x;
  }
}

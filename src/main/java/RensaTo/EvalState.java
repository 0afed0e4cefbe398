package RensaTo;

/** What a local function is evaluated in: the connection of the statement. */
public class EvalState {
	private final ConnectionInfo connection;

	public EvalState(ConnectionInfo connection) {
		this.connection = connection;
	}

	public ConnectionInfo getConnection() {
		return connection;
	}
}

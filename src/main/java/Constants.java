/**
 * Holds the shared duplicate-detection property name, remote connection factory names and the
 * default JNDI port used by the clients.
 */
public class Constants {
    public static final String _AMQ_DUP_ID = "_AMQ_DUPL_ID";
    public static final String REMOTE_CONNECTION_FACTORY_NAME = "RemoteConnectionFactory";
    public static final String REMOTE_CONNECTION_FACTORY_RELATIVE_JNDI_NAME = "jms/RemoteConnectionFactory";


    public static final int DEFAULT_JNDI_PORT = 8080;

}

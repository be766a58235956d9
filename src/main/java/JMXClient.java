/*
 * Connects to a local management endpoint over JMX with user credentials, calls the messaging
 * server MBean's listConnectionIds operation and prints each returned connection id. The connector
 * is always closed at the end, even when the call fails.
 */
import java.util.HashMap;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

public class JMXClient {

    public static void main(String[] args) throws Exception {
        new JMXClient().connectToJMX();
    }

    private void connectToJMX() throws Exception {
        JMXConnector connector = null;
        try {
            // Get access to the remote EAP instance
            HashMap environment = new HashMap<>();
            // user:password
            String[] credentials = new String[]{"admin", "<password>"};
            // The JMX remote API takes credentials as a two-element String array of user name and
            // password.
            environment.put(JMXConnector.CREDENTIALS, credentials);

            // For Remote EAP instances
            JMXServiceURL beanServerUrl = new JMXServiceURL("service:jmx:remote+http://127.0.0.1:9990");
            connector = JMXConnectorFactory.connect(beanServerUrl, environment);
            MBeanServerConnection mbeanServer = connector.getMBeanServerConnection();

            // Call the remote bean and print the result
            ObjectName objectName = new ObjectName("jboss.as:subsystem=messaging-activemq,server=default");

            // The operation takes no arguments, so both the parameter array and the signature
            // array are empty; the result is cast on the assumption that the MBean returns a
            // String array.
            String[] connections = (String[]) mbeanServer.invoke(objectName, "listConnectionIds", new Object[0], new String[0]);
            for (String connection : connections) {
                System.out.println(connection);
            }
        } finally {
            // The null check covers the case where connect throws before the connector is
            // assigned.
            if (connector != null) connector.close();
        }
    }
}

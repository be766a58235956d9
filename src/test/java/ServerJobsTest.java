import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

/**
 * Runs the jobs against the local WildFly that server/start.sh starts.
 */
public class ServerJobsTest {

    @Before
    public void emptyQueue() throws Exception {
        // Draining here keeps messages left by an earlier test or run from inflating the counts
        // asserted below.
        receiveAll();
    }

    @Test
    public void jmxClientPrintsConnectionIds() throws Throwable {
        assertFalse(printed(() -> JMXClient.main(new String[0])).isBlank());
    }

    @Test
    public void jndiContextTestDoesAllLookups() throws Throwable {
        String[] lines = printed(() -> JNDIContextTest.main(new String[0])).split("\n");
        assertEquals("Lookup done : 100001", lines[lines.length - 1].trim());
    }

    @Test
    public void multipleProducersSendAllMessages() throws Throwable {
        // These system properties stay set for the rest of the JVM, so later tests run with them
        // too.
        System.setProperty("host", "127.0.0.1");
        System.setProperty("messages", "3");
        String out = printed(() -> MultipleProducers.main(new String[0]));
        assertTrue(out, out.contains("Number of send messages is 60"));
        List<TextMessage> received = receiveAll();
        assertEquals(60, received.size());
        Set<String> ids = new HashSet<>();
        for (TextMessage message : received) {
            assertTrue(message.propertyExists("counter"));
            // HashSet.add returns false for an id already seen, so a duplicated message fails
            // here.
            assertTrue(ids.add(message.getStringProperty(Constants._AMQ_DUP_ID)));
            assertEquals(20 * 1024, message.getText().length());
        }
    }

    @Test
    public void lastMessagesAreCommittedToo() throws Exception {
        ProducerTransSession producer = producer("jms/queue/InQueue");
        producer.join();
        assertEquals(7, producer.getCounter());
        // Commits come after messages 3 and 6; finding all 7 shows that the final commit for the
        // remainder ran.
        assertEquals(7, receiveAll().size());
    }

    @Test
    public void missingQueueSendsNothing() throws Exception {
        ProducerTransSession producer = producer("jms/queue/NoSuchQueue");
        // The wait is bounded so a hung producer cannot stall the suite; the queue lookup throws
        // before the send loop, so nothing is counted.
        producer.join(60000);
        assertFalse(producer.isAlive());
        assertEquals(0, producer.getCounter());
    }

    private static ProducerTransSession producer(String queue) {
        ProducerTransSession producer = new ProducerTransSession("127.0.0.1", Constants.DEFAULT_JNDI_PORT, queue, 7);
        producer.setMessageBuilder(new TextMessageBuilder());
        // The timeout stays 0, so run sleeps for no time between sends.
        producer.setCommitAfter(3);
        producer.start();
        return producer;
    }

    private static String printed(ThrowingRunnable main) throws Throwable {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush pushes output into the buffer as it is printed; the finally restores the real
        // stream even when the job throws.
        System.setOut(new PrintStream(bytes, true));
        try {
            main.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }

    private static List<TextMessage> receiveAll() throws Exception {
        Properties env = new Properties();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "org.jboss.naming.remote.client.InitialContextFactory");
        env.put(Context.PROVIDER_URL, "http-remoting://127.0.0.1:" + Constants.DEFAULT_JNDI_PORT);
        Context context = new InitialContext(env);
        Connection connection = ((ConnectionFactory) context.lookup(Constants.REMOTE_CONNECTION_FACTORY_RELATIVE_JNDI_NAME)).createConnection();
        try {
            // createSession with no arguments gives a non-transacted session, so received messages
            // are acknowledged without a commit; start must come before the consumer gets any
            // delivery.
            MessageConsumer consumer = connection.createSession().createConsumer((Queue) context.lookup("jms/queue/InQueue"));
            connection.start();
            List<TextMessage> messages = new ArrayList<>();
            // receive(1000) returns null after one second without a message, which ends the loop;
            // each message is cast to TextMessage.
            for (TextMessage m; (m = (TextMessage) consumer.receive(1000)) != null; ) {
                messages.add(m);
            }
            return messages;
        } finally {
            connection.close();
            context.close();
        }
    }
}

/*
 * Runs on its own thread: it looks up a connection factory and a queue through remote JNDI over
 * http-remoting, then sends the builder's messages in one transacted session. The setters must be
 * called before start, because run reads the builder, the commit interval and the sleep time only
 * on the producer thread. getCounter lets another thread watch progress. Any failure ends the run
 * after printing its stack trace, and the finally block closes the connection and then the naming
 * context.
 */
import java.util.Properties;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Sends messages made by its MessageBuilder to one queue in a transacted session, committing
 * after every commitAfter messages and once at the end for the rest.
 */
public class ProducerTransSession extends Thread {

    private String host;

    private int port;

    private String queueJndiName;

    private int messages;

    private MessageBuilder messageBuilder;

    private int commitAfter;

    private long timeout;

    /**
     * Volatile so that getCounter on another thread sees each increment; only run writes it, so
     * the ++ needs no lock. It counts sends, including ones whose transaction never commits.
     */
    private volatile int counter;

    public ProducerTransSession(String host, int port, String queueJndiName, int messages) {
        this.host = host;
        this.port = port;
        this.queueJndiName = queueJndiName;
        this.messages = messages;
    }

    public void setMessageBuilder(MessageBuilder messageBuilder) {
        this.messageBuilder = messageBuilder;
    }

    public void setCommitAfter(int commitAfter) {
        this.commitAfter = commitAfter;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /**
     * Number of messages sent so far.
     */
    public int getCounter() {
        return counter;
    }

    public void run() {
        Properties env = new Properties();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "org.jboss.naming.remote.client.InitialContextFactory");
        env.put(Context.PROVIDER_URL, "http-remoting://" + host + ":" + port);
        Context context = null;
        Connection connection = null;
        try {
            context = new InitialContext(env);
            ConnectionFactory cf = (ConnectionFactory) context.lookup(Constants.REMOTE_CONNECTION_FACTORY_RELATIVE_JNDI_NAME);
            Queue queue = (Queue) context.lookup(queueJndiName);
            connection = cf.createConnection();
            Session session = connection.createSession(true, Session.SESSION_TRANSACTED);
            MessageProducer producer = session.createProducer(queue);
            for (int i = 1; i <= messages; i++) {
                producer.send(messageBuilder.createMessage(session));
                counter++;
                // Needs a nonzero commitAfter, since zero throws ArithmeticException, which the
                // catch below prints. With 7 messages and commitAfter 3, commits happen at i = 3
                // and i = 6.
                if (i % commitAfter == 0) {
                    session.commit();
                }
                Thread.sleep(timeout);
            }
            // Commits the tail left by the loop: 7 % 3 = 1, so message 7 is committed here; when
            // messages divides evenly, the loop's last commit has already covered everything.
            if (messages % commitAfter != 0) {
                session.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (context != null) {
                try {
                    context.close();
                } catch (NamingException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

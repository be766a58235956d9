/*
 * Stress-tests remote JNDI lookups of the JMS connection factory. The entry point runs a single
 * context that repeats the lookup 100000 times. A second routine starts 10000 threads, each with
 * its own context and open connection held for five minutes. Both routines share one atomic
 * counter, which numbers lookups in the first and thread ids in the second.
 */
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class JNDIContextTest {

    public static void main(String[] args) throws Exception {
        JNDIContextTest jndiContextTest = new JNDIContextTest();
        jndiContextTest.lookupInSequence();

    }

    /**
     * Atomic so that increments from many threads are never lost.
     */
    volatile AtomicInteger countOfLookupsDone = new AtomicInteger(0);

    private void lookupInSequence() throws Exception {
        // This extra increment happens before the loop, so the first successful lookup prints
        // "Lookup done : 2".
        countOfLookupsDone.incrementAndGet();
        Properties env = new Properties();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "org.jboss.naming.remote.client.InitialContextFactory");
        env.put(Context.PROVIDER_URL, "http-remoting://127.0.0.1:8080");

        Context context = new InitialContext(env);

        // One context is reused for every lookup, and each failure is only printed, so a failed
        // lookup does not stop the loop.
        for(int i=0; i< 100000; i++){
            try{
                ConnectionFactory cf = (ConnectionFactory) context.lookup("jms/RemoteConnectionFactory");
                System.out.println("Lookup done : " + countOfLookupsDone.incrementAndGet());
            } catch(Exception e){
                e.printStackTrace();
            }
        }
        context.close();
    }

    private void lookup() throws Exception {
        List<Thread> list = new ArrayList<>();
        // Starting threads 30 ms apart means all 10000 take about 300 seconds to launch, which
        // overlaps with each thread's five-minute hold.
        for(int i = 0; i< 10000; i++) {
            final int id = countOfLookupsDone.incrementAndGet();
            Thread t = new Thread() {
                public void run() {
                    Properties env = new Properties();
                    env.put(Context.INITIAL_CONTEXT_FACTORY, "org.jboss.naming.remote.client.InitialContextFactory");
                    env.put(Context.PROVIDER_URL, "http-remoting://127.0.0.1:8080");
                    Context context = null;
                    Connection connection = null;
                    try {
                        context = new InitialContext(env);
                        ConnectionFactory cf = (ConnectionFactory) context.lookup("jms/RemoteConnectionFactory");
                        connection = cf.createConnection();
                        System.out.println("Thread ID: " + id + " will wait for 5 min.");
                        // Holds the open connection and context for 5*60*1000 = 300000 ms before
                        // releasing them.
                        Thread.sleep(5*60*1000);
                        System.out.println("Thread ID: " + id + " finished.");


                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The connection is closed before the context it was looked up from, and
                        // each close is guarded separately, so a failure closing one still lets
                        // the other close.
                        if (connection != null) {
                            try {
                                connection.close();
                            } catch (JMSException e) {
                                e.printStackTrace();
                            }
                        }
                        if (context != null) {
                            try {
                                context.close();
                                System.out.println("ID of closed contexts is: " + id);
                            } catch (NamingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
            t.start();
            list.add(t);
            System.out.println("Thread " + i + " started");
            Thread.sleep(30);
        }

        // Waits for every thread, so the final count is read only after all threads have finished.
        for(Thread lookupThread: list){
            lookupThread.join();
        }


        // The printed value is the number of counter increments, one for each started thread.
        System.out.println("Number of closed contexts is: " + countOfLookupsDone.get());

    }
}

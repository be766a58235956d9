/*
 * Starts 20 producer sessions against a queue, each with its own 20 KiB text message builder, and
 * runs them concurrently. Host and message count come from system properties. The code then joins
 * each producer and adds up how many messages they report as sent.
 */
import java.util.ArrayList;
import java.util.List;

public class MultipleProducers {

    List<ProducerTransSession> listOfProducers = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        new MultipleProducers().startProducers(20);
    }

    private void startProducers(int numberOfProducers) throws Exception {
        for(int i=0; i< numberOfProducers; i++){
            ProducerTransSession producerTransSession = new ProducerTransSession(
                    System.getProperty("host", "10.40.4.81"),
                    Constants.DEFAULT_JNDI_PORT,
                    "jms/queue/InQueue",
                    Integer.getInteger("messages", 10000000));
            // 20*1024 gives a text body of 20480 characters, and a new builder per producer keeps
            // each producer's message counter separate.
            MessageBuilder messageBuilder = new TextMessageBuilder(20*1024);

            producerTransSession.setMessageBuilder(messageBuilder);
            producerTransSession.setCommitAfter(10000000);
            producerTransSession.setTimeout(0);
            producerTransSession.start();
            listOfProducers.add(producerTransSession);
        }
        int sum = 0;
        for(ProducerTransSession p: listOfProducers) {
            // Joining first ensures getCounter is read only after that producer has finished.
            p.join();
            sum += p.getCounter();
        }

        System.out.println("Number of send messages is " + sum);
    }
}

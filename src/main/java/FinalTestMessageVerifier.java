/*
 * Defines a message verifier that collects sent and received message property maps and then checks
 * them against each other to report whether the run passed.
 */
import java.util.List;
import java.util.Map;

import javax.jms.JMSException;

public interface FinalTestMessageVerifier {

    public boolean verifyMessages() throws JMSException;

    public List<Map<String, String>> getSentMessages();

    public List<Map<String, String>> getReceivedMessages();

    public void addReceivedMessages(List<Map<String, String>> list);

    public void addSendMessages(List<Map<String, String>> list);
}

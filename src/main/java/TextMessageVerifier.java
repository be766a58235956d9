/*
 * Checks a test run by comparing the properties of sent and received messages, keyed by the
 * duplicate-detection id. Senders and receivers add their lists through synchronized methods, and
 * verifyMessages is then called to log and combine three checks. Messages are reported by their
 * "messageId" property.
 */
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.JMSException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TextMessageVerifier implements FinalTestMessageVerifier {

    private static final Logger logger = LoggerFactory.getLogger(TextMessageVerifier.class);

    private List<Map<String, String>> sentMessages = new ArrayList<>();
    private List<Map<String, String>> receivedMessages = new ArrayList<>();

    /**
     * All three checks always run and are logged, and the result is false if any of them fails.
     */
    public boolean verifyMessages() throws JMSException {
        logger.info("###############################################################");
        logger.info("TextMessageVerifier verifies messages:");

        boolean isOk = true;
        if (sentMessages.size() != receivedMessages.size()) {
            logger.error("There is different number of sent and received messages. Number of sent messages: " +
                    getSentMessages().size() +
                    ". Number of received messages: " + getReceivedMessages().size()
            );
            isOk = false;
        }
        if (getLostMessages().size() != 0) {
            logger.error("Lost message detected: " + getLostMessages());
            isOk = false;
        }
        if (getDuplicatedMessages().size() != 0) {
            logger.error("Duplicated message detected: " + getDuplicatedMessages());
            isOk = false;
        }
        logger.info("###############################################################");
        return isOk;

    }

    public List<Map<String, String>> getSentMessages() {
        return sentMessages;
    }

    /**
     * Replaces the list reference itself rather than copying the entries into the current list.
     */
    public void setSentMessages(List<Map<String, String>> sentMessages) {
        this.sentMessages = sentMessages;
    }

    public List<Map<String, String>> getReceivedMessages() {
        return receivedMessages;
    }

    public void setReceivedMessages(List<Map<String, String>> receivedMessages) {
        this.receivedMessages = receivedMessages;
    }

    public synchronized void addReceivedMessages(List<Map<String, String>> list) {
        receivedMessages.addAll(list);
    }

    public synchronized void addSendMessages(List<Map<String, String>> list) {
        sentMessages.addAll(list);
    }

    /**
     * Fills the set with the received ids, then tries to add each sent id; add returns true only
     * for ids never received. For example, sent A,B,C and received A,C report only B. A sent id
     * that is repeated and never received is reported once, because the second add returns false.
     */
    private List<String> getLostMessages() throws JMSException {
        Set<String> helpSet = new HashSet<>();
        for (Map<String, String> receivedMessageInMap : receivedMessages) {
            helpSet.add(receivedMessageInMap.get(Constants._AMQ_DUP_ID));
        }
        List<String> listOfLostMessages = new ArrayList<>();
        for (Map<String, String> mapOfSentMessageProperties : sentMessages) {
            if (helpSet.add(mapOfSentMessageProperties.get(Constants._AMQ_DUP_ID))) {
                listOfLostMessages.add(mapOfSentMessageProperties.get("messageId"));
            }
        }

        return listOfLostMessages;
    }


    /**
     * Reports every occurrence after the first of the same received id. For example, received
     * A,B,A reports the messageId of the second A.
     */
    private List<String> getDuplicatedMessages() throws JMSException {

        List<String> listOfDuplicatedMessages = new ArrayList<>();
        HashSet<String> set = new HashSet<>();
        for (Map<String, String> receivedMessage : receivedMessages) {
            if (!set.add(receivedMessage.get(Constants._AMQ_DUP_ID)))
                listOfDuplicatedMessages.add(receivedMessage.get("messageId"));
        }
        return listOfDuplicatedMessages;
    }
}

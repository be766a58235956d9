import javax.jms.Message;
import javax.jms.Session;

/**
 * Makes each message that a producer sends.
 */
public interface MessageBuilder {

    public Message createMessage(Session session) throws Exception;
}

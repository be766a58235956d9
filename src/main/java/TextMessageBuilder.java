/*
 * Builds JMS text messages. Each message gets a sequential "counter" property, an optional random
 * duplicate-detection id and, when a size is set, a text body of that many characters.
 */
import java.util.UUID;

import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

public class TextMessageBuilder implements MessageBuilder{

    private boolean addDuplicatedHeader = true;

    private int counter;

    private int size;

    public boolean isAddDuplicatedHeader() {
        return addDuplicatedHeader;
    }

    public void setAddDuplicatedHeader(boolean addDuplicatedHeader) {
        this.addDuplicatedHeader = addDuplicatedHeader;
    }
    public TextMessageBuilder(){
        size = 0;
    }

    public TextMessageBuilder(int size){
        this.size = size;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    /**
     * Synchronized so that producers sharing one builder never get the same counter value or lose
     * an increment.
     */
    public synchronized Message createMessage(Session session) throws Exception {
        TextMessage message = session.createTextMessage();
        message.setIntProperty("counter", counter++);
        if(isAddDuplicatedHeader()){
            // A fresh random UUID per message gives each message its own id for duplicate
            // detection.
            message.setStringProperty(Constants._AMQ_DUP_ID, String.valueOf(UUID.randomUUID()));
        }
        if(size>0){
            // The body is size NUL characters; with the default size of 0 no text is set.
            message.setText(new String(new char[size]));
        }
        return message;
    }
}

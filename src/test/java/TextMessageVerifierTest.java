/*
 * Checks that TextMessageVerifier accepts received ids that match the sent ids in any order, and
 * rejects a lost or duplicated message.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class TextMessageVerifierTest {

    private static boolean verify(List<String> sentIds, List<String> receivedIds) throws Exception {
        TextMessageVerifier verifier = new TextMessageVerifier();
        for (String id : sentIds) {
            // Each message goes in through its own call as a one-element list, so the verifier has
            // to accumulate across calls; messageId is the id with an ID: prefix.
            verifier.addSendMessages(List.of(Map.of(Constants._AMQ_DUP_ID, id, "messageId", "ID:" + id)));
        }
        for (String id : receivedIds) {
            verifier.addReceivedMessages(List.of(Map.of(Constants._AMQ_DUP_ID, id, "messageId", "ID:" + id)));
        }
        return verifier.verifyMessages();
    }

    @Test
    public void equalListsPass() throws Exception {
        assertTrue(verify(List.of("a", "b"), List.of("b", "a")));
    }

    @Test
    public void lostMessageFails() throws Exception {
        assertFalse(verify(List.of("a", "b"), List.of("a")));
    }

    @Test
    public void duplicatedMessageFails() throws Exception {
        assertFalse(verify(List.of("a", "b"), List.of("a", "b", "b")));
    }
}

/*
 * Binds a message to a valuation; toString prints the message, then the valuation in parentheses.
 * Port creates one for quiescence with a null valuation.
 */
package dratanor.sts;

public class InstantiatedMessage {

    private Message message;
    private Valuation valuation;

    public InstantiatedMessage(Message m, Valuation v) {
        message = m;
        valuation = v;
    }

    public Message getMessage() {
        return message;
    }

    public Valuation getValuation() {
        return valuation;
    }

    @Override
    public String toString() {
        return message.toString() + '(' + valuation + ')';
    }
}

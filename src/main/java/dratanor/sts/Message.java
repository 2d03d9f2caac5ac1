/*
 * Models a message of the transition system: a name, a kind of input, output or unobservable, the
 * operation and port it belongs to, and the interaction variables it carries. Two factories build
 * port-bound messages with no operation or variables: a quiescence output and an unobservable
 * message. toString and toTypedString give the labels Switch prints for its own text and its dot
 * edges, and checkConsistency accepts a fully populated message or the unobservable shape.
 */
package dratanor.sts;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * An message of an STS.
 */
public class Message {

    private String name;
    private MessageKind kind;
    private Operation op;
    private Port port;
    /**
     * Interaction variables carried by the message; null for the factory-built messages.
     */
    private ArrayList<InteractionVariable> type;

    protected static Message generateQuiescenceMessage(Port p) {
        return new Message("quiescence", MessageKind.OUTPUT, null, p, null);
    }

    public static Message generateUnobservableMessageForPort(Port p) {
        return new Message("", MessageKind.UNOBSERVABLE, null, p, null);
    }

    /**
     * Valid constructor for a new STS message.
     */
    public Message(String name, MessageKind kind, Operation op, Port p, ArrayList<InteractionVariable> typeVars) {
        this.name = name;
        this.kind = kind;
        this.op = op;
        this.port = p;
        this.type = typeVars;
    }

    /**
     * Return name.
     * 
     * @return Message's name.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MessageKind getKind() {
        return kind;
    }

    public void setKind(MessageKind kind) {
        this.kind = kind;
    }

    public Operation getOperation() {
        return op;
    }

    public Port getPort() {
        return port;
    }

    public ArrayList<InteractionVariable> getType() {
        return type;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        if (this.op != null) {
            sb.append(this.op.getName());
        }
        // Kind suffix: INPUT gives ?, OUTPUT gives !, and any other kind, null included, gives
        // (unobservable); operation buy as input prints buy?.
        if (this.kind == MessageKind.INPUT) {
            sb.append("?");
        } else if (this.kind == MessageKind.OUTPUT) {
            sb.append("!");
        } else {
            sb.append("(unobservable)");
        }
        return sb.toString();
    }
    
    public String toTypedString() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.toString());
        if (this.type != null) {
            // Appends e.g. <x:T,y:U> after the label; an empty list gives <> and a null list adds
            // nothing.
            sb.append('<');
            for (Iterator<InteractionVariable> it = this.type.iterator(); it.hasNext();) {
                InteractionVariable v = it.next();
                    sb.append(v.getName());
                    sb.append(':');
                    sb.append(v.getType());
                    if (it.hasNext()) {
                        sb.append(',');
                    }
            }
            sb.append('>');
        }
        return sb.toString();
    }

    public boolean checkConsistency() {
        // Accepts either a named message with kind, operation, port and variables all set, or an
        // unobservable message with empty name, no operation, no variables and a port; anything
        // else fails.
        if (((!"".equals(this.name)) &&
             (this.kind != null) &&
             (this.op != null) &&
             (this.port != null) && 
             (this.type != null)) || 
             (("".equals(this.name)) &&
              (this.kind == MessageKind.UNOBSERVABLE) &&
              (this.op == null) &&
              (this.port != null) && 
              (this.type == null))) {
            return true;
        }
        return false;
    }

}

/*
 * Names a port and builds, once per port, the quiescence message bound to it.
 */
package dratanor.sts;

/**
 * Port: derived from WSDL Service specification
 */
@SuppressWarnings(value = {"unchecked"})
public class Port {

    private String name;
    private InstantiatedMessage myQuiescence;

    @SuppressWarnings("unchecked")
    public Port(String name) {
        this.name = name;
        // Passes this before construction ends; the message stores only the reference, and its
        // valuation stays null.
        myQuiescence = new InstantiatedMessage(Message.generateQuiescenceMessage(this), null);
    }

    public String getName() {
        return this.name;
    }

    public InstantiatedMessage getMyQuiescence() {
        return myQuiescence;
    }

    @Override
    public String toString() {
        return "Port " + this.name;
    }

    public boolean checkConsistency() {
        return (!"".equals(this.name)) ? true : false;
    }
    
    public boolean equals(Port p) {
        // Compares names, treating two null names as equal.
        return this.name == null ? p.getName() == null : this.name.equals(p.getName());
    }

}

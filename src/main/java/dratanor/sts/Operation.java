/*
 * Holds a named operation with its kind, prints it as name(KIND) and compares operations by name
 * and kind.
 */
package dratanor.sts;

/**
 * Operation for an STS as derived from the WSDL file.
 *  
 * Can be of type ONEWAY, REQUESTRESPONSE, SOLICITRESPONSE or NOTIFICATION
 */
public class Operation {

    private String name;
    private OperationKind kind;

    public Operation(String name, OperationKind kind) {
        this.name = name;
        this.kind = kind;
    }

    public String getName() {
        return this.name;
    }

    public OperationKind getKind() {
        return this.kind;
    }

    public boolean checkConsistency() {
        // Consistent when the name is not the empty string and a kind is set.
        if (!"".equals(this.name) && this.kind != null) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.name + '(');
        // Example: operation buy of kind ONEWAY prints buy(ONEWAY); a null kind prints buy().
        if (this.kind == OperationKind.NOTIFICATION) {
            sb.append("NOTIFICATON");
        }
        if (this.kind == OperationKind.ONEWAY) {
            sb.append("ONEWAY");
        }
        if (this.kind == OperationKind.REQUESTRESPONSE) {
            sb.append("REQUESTRESPONSE");
        }
        if (this.kind == OperationKind.SOLICITRESPONSE) {
            sb.append("SOLICITRESPONSE");
        }
        sb.append(')');
        return sb.toString();
    }
    
    public boolean equals(Operation op) {
        // Throws NullPointerException when this name or op is null; kinds compare by identity, as
        // enum values allow.
        return (this.name.equals(op.getName()) && (this.kind == op.getKind()));
    }
    
}

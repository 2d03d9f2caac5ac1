/*
 * Base of interaction and location variables: a name, a type and a current value that execution
 * replaces through setInstance.
 */
package dratanor.sts;

import dratanor.types.Type;
import dratanor.types.TypeInstance;

/**
 * Abstract variable representation for STS variables
 * 
 */
public abstract class Variable {

    private String name;
    private Type type;
    
    /**
     * Stays null when the two-argument constructor is used, as for interaction variables.
     */
    private TypeInstance instance = null;

    @SuppressWarnings("unchecked")
    public Variable(String name, Type type, TypeInstance value) {
        this.name = name;
        this.type = type;
        this.instance = value;
    }

    public Variable(String name, Type type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return this.name;
    }

    public Type getType() {
        return this.type;
    }

    public TypeInstance getInstance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public void setInstance(TypeInstance instance) {
        this.instance = instance;
    }

    public boolean checkConsistency() {
        // Needs a name other than the empty string and a type; the value is not checked.
        if (!"".equals(this.name) && this.type != null) {
            return true;
        }
        return false;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.name + ':' + this.type);
        // Any subclass other than InteractionVariable is labelled as a location variable.
        if (this instanceof InteractionVariable) {
            sb.append(" (Interaction Variable)");
        } else {
            sb.append(" (Location Variable)");
        }
        return sb.toString();
    }

}

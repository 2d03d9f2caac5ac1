/*
 * Marks a variable as an interaction variable, created without an initial value.
 */
package dratanor.sts;

import dratanor.types.Type;

public class InteractionVariable extends Variable {

    public InteractionVariable(String name, Type type) {
        super(name, type);
    }
    
}

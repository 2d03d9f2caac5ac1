/*
 * Variable subclass built with an initial value; SymbolicTransitionSystem snapshots and restores
 * these in location valuations.
 */
package dratanor.sts;

import dratanor.types.Type;
import dratanor.types.TypeInstance;

@SuppressWarnings(value = {"unchecked"})
public class LocationVariable extends Variable {

    public LocationVariable(String name, Type type, TypeInstance value) {
        super(name, type, value);
    }

}

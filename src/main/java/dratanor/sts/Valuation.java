/*
 * Maps variable names to typed values, the state SymbolicTransitionSystem loads into and reads
 * from its variables.
 */
package dratanor.sts;

import java.util.Enumeration;
import java.util.Hashtable;

import dratanor.types.TypeInstance;

@SuppressWarnings(value = {"unchecked"})
public class Valuation {

    private Hashtable<String, TypeInstance> valuation = new Hashtable<String, TypeInstance>();
    
    public Valuation() {}

    public void addSingleValuation(String name, TypeInstance instance) {
        // Hashtable rejects null names and null values with NullPointerException, and a repeated
        // name replaces the earlier value.
        valuation.put(name, instance);
    }

    public TypeInstance getSingleInstance(String name) {
        return valuation.get(name);
    }

    @Override
    public Valuation clone() {
        Valuation clonedVal = new Valuation();
        for (Enumeration<String> keys = valuation.keys(); keys.hasMoreElements();) {
            String key = keys.nextElement();
            // Calls clone on each value rather than sharing the instance.
            clonedVal.addSingleValuation(key, valuation.get(key).clone());
        }
        return clonedVal;
    }

    public Hashtable<String, TypeInstance> getValuationTable() {
        return valuation;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (Enumeration<String> keys = valuation.keys(); keys.hasMoreElements();) {
            String key = keys.nextElement();
            sb.append(key).append("(");
            TypeInstance ti = valuation.get(key);
            sb.append(ti);
            sb.append(")");
            // Prints entries as name(value) joined by commas, e.g. x(1),y(2), in the table's
            // enumeration order, which is unspecified.
            if (keys.hasMoreElements()) sb.append(',');
        }
        return sb.toString();
    }
    
}

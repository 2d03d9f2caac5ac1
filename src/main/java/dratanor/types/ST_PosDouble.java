/*
 * Nonnegative double type. Random values are folded to nonnegative, and the restriction adds a
 * sign check to the class check.
 */
package dratanor.types;

import javax.xml.namespace.QName;

/**
 *
 * Simple datatype positive double.
 *
 */
public class ST_PosDouble extends SimpleType {


    public ST_PosDouble() {
        super(new QName("ST_PosDouble"),"Double");
    }

    public ST_PosDoubleInstance generateRandomInstance() {
        // `Math.abs` folds the sum to a nonnegative value; for example, -5 + 0.25 = -4.75 becomes
        // 4.75.
        return new ST_PosDoubleInstance(new Double(Math.abs(random.nextInt() + random.nextDouble())));
    }

    public ST_PosDoubleInstance generateNextBoundaryInstance() {
        return new ST_PosDoubleInstance(new Double(42));
    }

    public int numberOfBoundaryInstances() {
        return 42;
    }

    public ST_PosDoubleInstance generateInitialInstance() {
        return new ST_PosDoubleInstance(new Double(0));
    }

    public boolean checkRestriction(Object o) {
        // The unboxed comparison accepts 0.0, so zero counts as allowed.
        if (o instanceof Double) return ((Double)o>=0);
        else return false;
    }


    public String toString() {
        return "ST_PosDouble";
    }

}

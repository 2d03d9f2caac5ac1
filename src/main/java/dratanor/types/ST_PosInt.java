/*
 * Nonnegative integer type. Random values come from a bounded draw, and the restriction requires
 * both an `Integer` and a value of zero or more.
 */
package dratanor.types;

import javax.xml.namespace.QName;

import dratanor.TreeSolverInterface;

/**
 *
 * Simple datatype positive Integer.
 *
 */
public class ST_PosInt extends SimpleType {

    public ST_PosInt() {
        super(new QName("ST_PosInt"), "Integer");
    }

    public ST_PosIntInstance generateRandomInstance() {
        // `nextInt(bound)` already yields 0 to bound-1, so the `Math.abs` does not change the
        // result. `TreeSolverInterface.MAXINTRANDOM` must be positive or `nextInt` throws
        // `IllegalArgumentException`.
        return new ST_PosIntInstance(new Integer(Math.abs(random.nextInt(TreeSolverInterface.MAXINTRANDOM))));
    }

    public ST_PosIntInstance generateNextBoundaryInstance() {
        return new ST_PosIntInstance(new Integer(42));
    }

    public ST_PosIntInstance generateInitialInstance() {
        return new ST_PosIntInstance(new Integer(0));
    }

    public int numberOfBoundaryInstances() {
        return 42;
    }

    public boolean checkRestriction(Object o) {
        if (o instanceof Integer) {
            // Zero passes this check, matching the initial instance of 0.
            return (((Integer) o).intValue() >= 0);
        } else {
            return false;
        }
    }

    public String toString() {
        return "ST_PosInt";
    }
}

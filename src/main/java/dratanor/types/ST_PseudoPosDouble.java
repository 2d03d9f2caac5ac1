/*
 * Nonnegative doubles limited to a fixed number of decimal digits, held as a pair of pre-point and
 * post-point integers. The static `postPointLength` is shared by every instance and by the
 * helpers, so changing it changes every conversion at once. `instanceFromNumber` and the
 * instance's flat encoding treat a value as an integer scaled by 10 to that length. The two string
 * helpers pad the post-point digits so the pair turns back into the right double.
 */
package dratanor.types;

import javax.xml.namespace.QName;

import dratanor.TreeSolverInterface;

/**
 *
 * Simple datatype pseudo positive double.
 *
 */
public class ST_PseudoPosDouble extends SimpleType {

    /**
     * Number of digits allowed after the decimal point; it also sets the scale of the flat integer
     * encoding.
     */
    public static int postPointLength = 1;

    public ST_PseudoPosDouble() {
        super(new QName("ST_PosDouble"), "Double");
    }
    
    public ST_PseudoPosDoubleInstance generateRandomInstance() {
        int prePointValue = random.nextInt(TreeSolverInterface.MAXINTRANDOM);
        // The post-point part lies in 0 to 10^len - 1; with a length of 1 that is 0 to 9.
        int postPointValue = random.nextInt((int)Math.pow(10,postPointLength));
        return new ST_PseudoPosDoubleInstance(prePointValue, postPointValue);
    }

    public ST_PseudoPosDoubleInstance generateNextBoundaryInstance() {
        return new ST_PseudoPosDoubleInstance(42,0);
    }

    public int numberOfBoundaryInstances() {
        return 42;
    }

    public ST_PseudoPosDoubleInstance generateInitialInstance() {
        return new ST_PseudoPosDoubleInstance(0,0);
    }

    public boolean checkRestriction(Object o) {
        if (o instanceof Double) {
            Double d = (Double) o;
            if (d<0) return false;
            String s = d.toString();
            // Counts the characters after '.' in `Double.toString`. For example, 3.25 gives "25",
            // length 2 > 1, and is rejected, while 3.0 gives "0" and passes.
            return (s.substring(s.indexOf('.') + 1).length() <= postPointLength);
        } else {
            return false;
        }
    }

    public String toString() {
        return "ST_PseudoPosDouble";
    }

    public static ST_PseudoPosDoubleInstance instanceFromNumber(Integer num) {
        int power = (int)Math.pow(10,postPointLength);
        // Splits a flat number by the scale; for example, 125 with a length of 1 gives post 5 and
        // pre 12, that is 12.5.
        int postPointValue = num % power;
        int prePointValue = (num-postPointValue) / power;
        return new ST_PseudoPosDoubleInstance(prePointValue,postPointValue);
    }


    public static int stringAsPostInt(String s) {
        int i=s.length();
        // Pads on the right, so with a length of 2 the digits "5" become "50", meaning .5 is 50
        // hundredths.
        while (i < postPointLength) {
            s = s + '0';
            i++;
        }
        return Integer.valueOf(s);
    }

    public static String postIntAsString(int j) {
        String s = Integer.toString(j);
        int i=s.length();
        // Pads on the left, so with a length of 2 the value 5 becomes "05" and the pair (3,5)
        // reads as 3.05.
        while (i < postPointLength) {
            s = '0' + s;
            i++;
        }
        return s;
    }


}

package dratanor.types;

/**
 *
 * An instance of the pseudo positive double type. Its value is stored as the pair of
 * pre point and post point integers and is read and written as a java double.
 *
 */
public class ST_PseudoPosDoubleInstance extends SimpleTypeInstance {

    public ST_PseudoPosDoubleInstance(int prePointValue, int postPointValue) {
        super(null);
        int[] value = new int[2];
        value[0] = prePointValue;
        value[1] = postPointValue;
        super.setValue(value);
    }

    public ST_PseudoPosDoubleInstance(int[] value) {
        super(value);
    }

    public ST_PseudoPosDoubleInstance(double value) {
        super(null);
        setValue(value);
    }

    public String toString() {
        return Double.toString((Double)getValue());
    }

    public ST_PseudoPosDoubleInstance clone() {
        return new ST_PseudoPosDoubleInstance(((int[])super.getValue()).clone());
    }

    public void setValue(Object o) {
        Double d = (Double) o;
        int[] value = new int[2];
        value[0] = d.intValue();
        String s = d.toString();
        value[1] = ST_PseudoPosDouble.stringAsPostInt(s.substring(s.indexOf('.')+1,s.length()));
        super.setValue(value);
    }

    public Object getValue() {
        int[] value = (int[]) super.getValue();
        String s = Integer.toString(value[0]) + '.' + ST_PseudoPosDouble.postIntAsString(value[1]);
        return Double.valueOf(s);
    }

    public int asFlatInteger() {
        int[] value = (int[]) super.getValue();
        int leftFlat = value[0]*(int)Math.pow(10,ST_PseudoPosDouble.postPointLength);
        return leftFlat + value[1];
    }

}

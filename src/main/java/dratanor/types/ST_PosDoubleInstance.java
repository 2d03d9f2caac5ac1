package dratanor.types;

/**
 *
 * An instance of the positive double type is a java double.
 *
 */
public class ST_PosDoubleInstance extends SimpleTypeInstance {


    public ST_PosDoubleInstance(Double value) {
        super(value);
    }

    public String toString() {
        return ((Double)getValue()).toString();
    }

    public ST_PosDoubleInstance clone() {
        return new ST_PosDoubleInstance(new Double(((Double)this.getValue()).doubleValue()));
    }

}

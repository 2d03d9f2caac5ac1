package dratanor.types;

/**
 *
 * An instance of the simple double type is a java double.
 *
 */
public class ST_DoubleInstance extends SimpleTypeInstance {


    public ST_DoubleInstance(Double value) {
        super(value);
    }

    public String toString() {
        return ((Double)getValue()).toString();
    }

    public ST_DoubleInstance clone() {
        return new ST_DoubleInstance(new Double(((Double)this.getValue()).doubleValue()));
    }

}

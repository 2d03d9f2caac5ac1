package dratanor.types;

/**
 *
 * The Super-abstract class for all types instances.
 * In particular each type instance has a value which is generated and
 * checked according to the mother type.
 *
 */
public abstract class TypeInstance {

    private Object value;

    public abstract TypeInstance clone();

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public TypeInstance(Object value) {
        this.value=value;
    }

}

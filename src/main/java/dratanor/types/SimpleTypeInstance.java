package dratanor.types;

/**
 *
 * A simple type instance is just an abstract base type for various basic types.
 * It extends TypeInstance.
 *
 */
public abstract class SimpleTypeInstance extends TypeInstance {

    public SimpleTypeInstance(Object value) {
        super(value);
    }

}

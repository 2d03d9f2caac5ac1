package dratanor.types;

/**
 *
 * An instance of a complex type will have an array of type instances as its value.
 * The array must be of the same length as the ComplexType and include for each field an
 * instance of its type.
 *
 */
public class ComplexTypeInstance extends TypeInstance {
    
    public ComplexTypeInstance(Object[] fieldvalues) {
        super(fieldvalues);
    }


    public String toString() {
        StringBuffer sb = new StringBuffer();
        Object[] val = (Object[])getValue();
        for (int i = 0; i < val.length; i++) {
            sb.append(((TypeInstance)val[i]).toString());
            if (i<val.length-1) sb.append(",");
        }
        return sb.toString();
    }


    public ComplexTypeInstance clone() {
        Object[] orig = (Object[])super.getValue();
        Object[] copy = orig.clone();
        for (int i=0; i<copy.length; i++) {
            copy[i] = ((TypeInstance)orig[i]).clone();
        }
        return new ComplexTypeInstance(copy);
    }
    


}

package dratanor.types;

import java.util.ArrayList;

/**
 *
 * TypedListInstance is an instance of the <code>TypedList</code> type, where the <code>myType</code>-type is
 * instantiated by concrete values in the shape of an ArrayList.
 *
 */
public class TypedListInstance extends TypeInstance {

    public TypedListInstance(ArrayList l) {
        super(l);
    }

    @Override
    public TypeInstance clone() {
        return new TypedListInstance((ArrayList)((ArrayList)super.getValue()).clone());
    }

    @Override
    public String toString() {
        return ((ArrayList)super.getValue()).toString();
    }

    public TypeInstance getHead() {
        return (TypeInstance)((ArrayList)super.getValue()).get(0);
    }
    
    public TypeInstance getTail() {
        ArrayList newList = (ArrayList)((ArrayList)super.getValue()).clone();
        newList.remove(0);
        return new TypedListInstance(newList);
    }
    
    public Integer getSize() {
        return ((ArrayList)super.getValue()).size();
    }


}

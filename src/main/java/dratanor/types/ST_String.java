/*
 * String simple type whose static tables give a two-way numbering of the strings passed to
 * `instanceAsNumber`, shared across every `ST_String` object. `instanceFromNumber` maps a known
 * number back to its string. For an unknown number it makes a fresh generated string that is not
 * already numbered. `resetInstanceNumberHandling` clears the tables and both counters together.
 */
package dratanor.types;

import java.util.Hashtable;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 *
 * Simple datatype String. The values that are generated are not meaningful.
 * To increase readability the string around the numbers could be generated randomly..
 *
 */
public class ST_String extends SimpleType {

    /**
     * The two tables are filled in step: each string-to-number entry has the matching
     * number-to-string entry.
     */
    private static Hashtable<String,Integer> numberTab = new Hashtable<String,Integer>();
    private static Hashtable<Integer,String> stringTab = new Hashtable<Integer,String>();
    /**
     * `nextStringNumber` numbers strings as they are first seen, and `nextRandomStringNumber`
     * gives the suffix for generated strings.
     */
    private static int nextStringNumber = 0, nextRandomStringNumber = 0;

    public ST_String() {
        super(new QName("ST_String"), "String");
    }

    public ST_StringInstance generateRandomInstance() {
        return new ST_StringInstance("DrataNor");
    }

    public static ST_StringInstance generateStaticRandomInstance() {
        // The suffix grows with each call, giving DrataNor0, DrataNor1 and so on.
        return new ST_StringInstance("DrataNor" + Integer.toString(nextRandomStringNumber++));
    }

    public ST_StringInstance generateNextBoundaryInstance() {
        return new ST_StringInstance("NOT YET IMPLEMENTED");
    }

    public int numberOfBoundaryInstances() {
        return 42;
    }

    public ST_StringInstance generateInitialInstance() {
        return new ST_StringInstance("");
    }

    public boolean checkRestriction(Object o) {
        if (o instanceof String) {
            return true;
        }
        return false;
    }

    public String toString() {
        return "ST_String";
    }

    public static int instanceAsNumber(ST_StringInstance instance) {
        String s = instance.toString();
        
        // A string seen for the first time takes the next number; for example, "a" gets 0, "b"
        // gets 1, and "a" again returns 0.
        if (!numberTab.containsKey(s)) {
            numberTab.put(s, nextStringNumber);
            stringTab.put(nextStringNumber, s);

            return nextStringNumber++;
        } else {
            return numberTab.get(s);
        }
    }
    

    public static ST_StringInstance instanceFromNumber(Integer i) {
        String s = stringTab.get(i);
        if (s != null) {
            return new ST_StringInstance(s);
        } else {
            // Candidates already in the tables are skipped so a decoded unknown number never
            // matches a known string; the chosen candidate is not added to the tables.
            Set<String> stringSet = numberTab.keySet();
            String candidate = generateStaticRandomInstance().toString();
            while (stringSet.contains(candidate)) {
                candidate = generateStaticRandomInstance().toString();
            }
            return new ST_StringInstance(candidate);
        }
    }

    public static void resetInstanceNumberHandling() {
        // Resets the counters with the tables so numbering restarts at 0 and the two tables stay
        // in step.
        nextRandomStringNumber = 0;
        nextStringNumber = 0;
        numberTab.clear();
        stringTab.clear();
    }


    

}

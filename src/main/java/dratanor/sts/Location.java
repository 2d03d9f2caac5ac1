package dratanor.sts;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * A state of an STS.
 *
 */
public class Location {

    private String name;
    private HashSet<Switch> outgoingSwitches;
    private int visitedCount = 0;

    /**
     * Create a new Location with the given name and set of outgoing switches.
     */
    public Location(String name, HashSet<Switch> outgoing) {
        this.name = name;
        this.outgoingSwitches = outgoing;
    }

    /**
     * Create a Location with no outgoing switches.
     */
    public Location(String name) {
        this.name = name;
        outgoingSwitches = new HashSet<Switch>();
    }
    
    /**
     * Increase visitation counter of state.
     */
    public void visited() {
        visitedCount++;
    }

    /**
     * Return number of visitations.
     */    
    public int getVistedCount() {
        return visitedCount;
    }
    
    /**
     * Add an outgoing Switch to the set of existing switches.
     *
     * @param s The outgoing switch.
     */
    public void addOutgoingSwitch(Switch s) {
        outgoingSwitches.add(s);
    }

    /**
     * Return state name.
     * 
     * @return State name.
     */
    public String getName() {
        return name;
    }

    /**
     * Set state's name.
     * 
     * @param name The name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Return outgoing switches.
     *
     * @return The set of outgoing switches.
     */
    public HashSet<Switch> getOutgoingSwitches() {
        return outgoingSwitches;
    }

    /**
     * Set the states outgoing switches.
     */
    public void setOutgoingSwitches(HashSet<Switch> outgoingSwitches) {
        this.outgoingSwitches = outgoingSwitches;
    }

    @Override
    public String toString() {
        return name;
    }

    public boolean checkConsistency() {
        for (Switch s : outgoingSwitches) {
            if (s == null) {
                return false;
            }
        }
        return "".equals(name) ? false : true;
    }

    public Collection<Location> traverseDotGraph(StringBuffer sb) {
        Collection<Location> reachedLocations = new HashSet<Location>();
        for (Iterator<Switch> it = outgoingSwitches.iterator(); it.hasNext();) {
            Switch s = it.next();
            sb.append(this.name + " -> " + s.getTarget().getName() + ' ');
            sb.append("[label = \"");
            sb.append(s.toStringWithNewLines());
            sb.append("\"];\n");
            reachedLocations.add(s.getTarget());
        }
        return reachedLocations;
    }

}

/*
 * Pairs a location with a valuation of location variables, the state snapshot
 * SymbolicTransitionSystem saves and restores.
 */
package dratanor.sts;

public class InstantiatedLocation {
    
    private Location loc;
    private Valuation valuation;
    
    public InstantiatedLocation(Location loc, Valuation val) {
        this.loc = loc;
        this.valuation = val;
    }
    
    public Location getLocation() {
        return loc;
    }
    
    public Valuation getValuation() {
        return valuation;
    }
    
}

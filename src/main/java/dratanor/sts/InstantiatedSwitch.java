/*
 * Binds a switch to the instantiated location it leaves from; toString prints the location, a
 * colon, then the switch's message, restriction and mapping.
 */
package dratanor.sts;

public class InstantiatedSwitch {

    private Switch mySwitch;
    private InstantiatedLocation myState;

    public InstantiatedSwitch(Switch s, InstantiatedLocation l) {
        mySwitch = s;
        myState = l;
    }

    public Switch getSwitch() {
        return mySwitch;
    }

    public InstantiatedLocation getInstantiatedLocation() {
        return myState;
    }

    @Override
    public String toString() {
        return myState + " : " + mySwitch;
    }

}

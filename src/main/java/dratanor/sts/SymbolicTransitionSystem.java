/*
 * Holds a whole transition system: its types, variables, operations, messages, locations, switches
 * and services, plus the current location. Building code fills the sets through the add methods
 * and sets the current location; attachParsersToSwitches then checks consistency and parses and
 * type-checks every switch's restriction and mapping. During execution, getInstantiatedLocation
 * snapshots the current location with the values of all location variables,
 * setInstantiatedLocation restores such a snapshot, and setInteractionVariables loads message
 * values. asDotDigraph renders the part reachable from the current location in dot format.
 */
package dratanor.sts;

import java.io.StringReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import dratanor.interpreter.javacc.DumontParser;
import dratanor.interpreter.javacc.ParseException;
import dratanor.interpreter.javacc.TokenMgrError;
import dratanor.types.ComplexType;
import dratanor.types.Enumeration;
import dratanor.types.SimpleType;
import dratanor.types.Type;

public class SymbolicTransitionSystem {

    /**
     * Thrown by attachParsersToSwitches when checkConsistency returns a nonzero code.
     */
    public static class NonConsistentSTSException extends Exception {

        NonConsistentSTSException(String text) {
            super(text);
        }
    }

    /**
     * Wraps lexer and parser errors from a switch's restriction or mapping, with the switch's text
     * in the message.
     */
    public static class SwitchParseException extends Exception {

        SwitchParseException(String text) {
            super(text);
        }
    }

    private String wsdlURLString;
    private String namespace;
    private HashSet<Type> stsTypes = new HashSet<Type>();
    private HashSet<Variable> vars = new HashSet<Variable>();
    private HashSet<Operation> operations = new HashSet<Operation>();
    private HashSet<Message> messages = new HashSet<Message>();
    private HashSet<Location> locations = new HashSet<Location>();
    /**
     * Switches are held here as well as in each location's outgoing set; parsers are attached only
     * through this set.
     */
    private HashSet<Switch> switches = new HashSet<Switch>();
    private HashSet<Service> services = new HashSet<Service>();
    private Location currentLocation = null;

    public void addType(Type t) {
        stsTypes.add(t);
    }

    public HashSet<Type> getTypes() {
        return stsTypes;
    }

    public void addVariable(Variable v) {
        vars.add(v);
    }

    public HashSet<Variable> getVariables() {
        return vars;
    }

    public void addOperation(Operation op) {
        operations.add(op);
    }

    public void addService(Service s) {
        services.add(s);
    }
    
    public HashSet<Service> getServices() {
        return services;
    }

    public void addMessage(Message m) {
        messages.add(m);
    }

    public HashSet<Message> getMessages() {
        return messages;
    }

    public void addLocation(Location l) {
        locations.add(l);
    }

    public HashSet<Location> getLocations() {
        return locations;
    }

    public void addSwitch(Switch s) {
        switches.add(s);
    }

    public HashSet<Switch> getSwitches() {
        return switches;
    }

    public void setCurrentLocation(Location loc) {
        this.currentLocation = loc;
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    public void attachParsersToSwitches()
            throws DumontParser.IllegalTypeException, SwitchParseException, NonConsistentSTSException {
        //Check if we have a consistent STS (this includes no null values in data structures) before starting!
        int result = this.checkConsistency();
        // Any nonzero code from checkConsistency aborts before any switch is touched.
        if (result != 0) {
            throw new NonConsistentSTSException("Sorry, you can only attach parsers to a consistent STS!");
        }
        for (Iterator<Switch> it = switches.iterator(); it.hasNext();) {
            Switch sw = it.next();
            DumontParser sr_parser = null;
            DumontParser um_parser = null;
            try {
                // Kind 0 parses the restriction, kind 1 the mapping; an IllegalTypeException from
                // type checking is not wrapped and reaches the caller as is.
                sr_parser = makeParser(sw.getSwitchRestriction(), 0, sw);
            } catch (TokenMgrError tme) {
                throw new SwitchParseException("Switch Restriction parse error at switch: " + sw + '\n' + tme.getMessage());
            } catch (ParseException ex) {
                throw new SwitchParseException("Switch Restriction parse error at switch: " + sw + '\n' + ex.getMessage());
            }
            try {
                um_parser = makeParser(sw.getUpdateMapping(), 1, sw);
            } catch (TokenMgrError tme) {
                throw new SwitchParseException("Update Mapping parse error at switch: " + sw + '\n' + tme.getMessage());
            } catch (ParseException ex) {
                throw new SwitchParseException("Update Mapping parse error at switch: " + sw + '\n' + ex.getMessage());
            }
            // Both parsers are attached only once both parsed, but switches handled before a
            // failing one keep their new parsers.
            sw.attachSRParser(sr_parser);
            sw.attachUMParser(um_parser);
        }
    }

    public DumontParser makeParser(String s, int kind, Switch sw) throws ParseException, DumontParser.IllegalTypeException {
        DumontParser parser = new DumontParser(new StringReader(s));
        // Any kind other than 0 is parsed as an update mapping.
        if (kind == 0) {
            parser.SwitchRestriction();
        } else {
            parser.UpdateMapping();
        }
        // Variables, switch and STS are handed over after parsing, so doTypeCheck runs only once
        // this context is set.
        parser.setVariables(vars);
        parser.setSwitch(sw);
        parser.setSTS(this);
        parser.doTypeCheck();
        return parser;
    }

    public InstantiatedLocation getInstantiatedLocation() {
        // Only LocationVariables are copied in, and the stored TypeInstance objects are the
        // variables' own, not clones, so changes inside an instance show in the snapshot;
        // Hashtable throws NullPointerException for a variable with no value.
        Valuation currentValuation = new Valuation();
        //fill the valuation to return with LocationVariables of this STS instance
        for (Iterator<Variable> it = this.vars.iterator(); it.hasNext();) {
            Variable var = it.next();
            if (var instanceof LocationVariable) {
                currentValuation.addSingleValuation(var.getName(), var.getInstance());
            }
        }
        return new InstantiatedLocation(currentLocation, currentValuation);
    }

    public void setInstantiatedLocation(InstantiatedLocation il) {
        this.currentLocation = il.getLocation();
        // Location variables missing from the valuation are set to null, since the lookup returns
        // null for an unknown name.
        this.setLocationVariables(il.getValuation());
    }

    private void setLocationVariables(Valuation val) {
        for (Iterator<Variable> it = this.vars.iterator(); it.hasNext();) {
            Variable var = it.next();
            if (var instanceof LocationVariable) {
                var.setInstance(val.getSingleInstance(var.getName()));
            }
        }
    }

    public void setInteractionVariables(Valuation val) {
        for (Iterator<Variable> it = this.vars.iterator(); it.hasNext();) {
            Variable var = it.next();
            if (var instanceof InteractionVariable) {
                // Same lookup for interaction variables; location variables are left alone, and a
                // missing name leaves null.
                var.setInstance(val.getSingleInstance(var.getName()));
            }
        }
    }

    /**
     * Returns 0 when consistent, else the code of the first failing check in this order: -1 no
     * current location, -2 switch, -3 variable, -4 null or bad simple type, -5 enumeration, -6
     * complex type, -7 operation, -8 service or its ports, -9 location, -10 message.
     */
    public int checkConsistency() {
        if (currentLocation == null) {
            return -1;
        }
        for (Iterator it = switches.iterator(); it.hasNext();) {
            Object o = it.next();
            // HashSet allows one null element, so each loop tests for null before casting.
            if (o != null) {
                if (!((Switch)o).checkConsistency()) {
                    return -2;
                }
            } else {
                return -2;
            }
        }
        for (Iterator it = vars.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o != null) {
                if (!((Variable)o).checkConsistency()) {
                    return -3;
                }
            } else {
                return -3;
            }
        }
        for (Iterator it = stsTypes.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o != null) {
                Type t = (Type) o;
                // Types of none of these three classes pass unchecked here.
                if (t instanceof SimpleType) {
                    if (!((SimpleType)t).checkConsistency()) return -4;
                }
                if (t instanceof Enumeration) {
                    if (!((Enumeration)t).checkConsistency()) return -5;
                }
                if (t instanceof ComplexType) {
                    if (!((ComplexType)t).checkConsistency()) return -6;
                }
            } else {
                return -4;
            }
        }
        for (Iterator it = operations.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o != null) {
                if (!((Operation)o).checkConsistency()) {
                    return -7;
                }
            } else {
                return -7;
            }
        }
        for (Iterator it = services.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o != null) {
                Service s = (Service) o;
                // A service with no ports already fails here with -8, before its ports are
                // inspected.
                if (!s.checkConsistency()) {
                    return -8;
                } else {
                    for (Iterator itt = s.getPorts().iterator(); itt.hasNext();) {
                        o = itt.next();
                        if (o != null) {
                            Port p = (Port) o;
                            if (!p.checkConsistency()) {
                                return -8;
                            }
                        } else {
                            return -8;
                        }
                    }
                }
            } else {
                return -8;
            }
        }
        for (Iterator it = locations.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o != null) {
                if (!((Location)o).checkConsistency()) {
                    return -9;
                }
            } else {
                return -9;
            }
        }
        for (Iterator it = messages.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o != null) {
                if (!((Message)o).checkConsistency()) {
                    return -10;
                }
            } else {
                return -10;
            }
        }
        return 0;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Namespace: " + this.namespace);
        sb.append('\n');
        sb.append("WSDL: " + this.wsdlURLString);
        sb.append('\n');
        sb.append("Services: " + this.services);
        sb.append('\n');
        sb.append("Current Location: " + this.currentLocation);
        sb.append('\n');
        sb.append("Locations: " + this.locations);
        sb.append('\n');
        sb.append("Messages: " + this.messages);
        sb.append('\n');
        sb.append("Operations: " + this.operations);
        sb.append('\n');
        sb.append("Types: " + this.stsTypes);
        sb.append('\n');
        sb.append("Switches: " + this.switches);
        sb.append('\n');
        sb.append("Variables: " + this.vars);
        return sb.toString();
    }

    /* Breadth-first walk from the current location, emitting each reached switch once as a dot edge. */
    public String asDotDigraph() {
        StringBuffer sb = new StringBuffer();
        sb.append("digraph STS {\n");
        Set<Location> visited = new HashSet<Location>();
        Set<Location> actual = new HashSet<Location>();
        // Starts from currentLocation, which must not be null, since traverseDotGraph is called on
        // it.
        visited.add(currentLocation);
        actual.add(currentLocation);
        HashSet<Location> next = new HashSet<Location>();
        boolean notAllVisited = true;
        while (notAllVisited) {
            next.clear();
            for (Iterator<Location> it = actual.iterator(); it.hasNext();) {
                Location s = it.next();
                // traverseDotGraph appends each outgoing edge of s to sb and returns its targets.
                next.addAll(s.traverseDotGraph(sb));
            }
            // Drops known locations so each location is expanded once; unreachable locations never
            // appear in the output.
            next.removeAll(visited);
            // Copied because next is cleared at the start of each round; sharing it would empty
            // actual before it is iterated.
            actual = (Set<Location>) next.clone();
            // Loop stops when no new location was added; for A->B and B->A, round one emits A->B
            // and adds B, round two emits B->A, finds A visited and ends.
            notAllVisited = visited.addAll(actual);
        }
        sb.append("}\n");
        return sb.toString();
    }

}

/*
 * Simulates a symbolic transition system by tracking the set of instantiated locations (a location
 * plus a valuation) the system may be in after the trace seen so far. Each processed message or
 * quiescence replaces that set with its successors, and doInternalSteps closes every successor
 * under enabled unobservable switches; an empty set throws EmptyInstantiatedLocationsException.
 * findSolution produces a concrete message for a switch: it either evaluates the restriction
 * directly or sends a generated query to the tree solver and turns the returned numbers into typed
 * values. Processed events can be recorded as a suspension trace and mirrored to a
 * sequence-diagram socket, and the visit counts feed the coverage reports. Most methods first set
 * the sts's current instantiated location and then evaluate restrictions against it, so that
 * shared state depends on call order.
 */
package dratanor;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import dratanor.interpreter.MyNode;
import dratanor.interpreter.javacc.DumontParser;
import dratanor.interpreter.javacc.DumontParser.RuntimeViolation;
import dratanor.sts.InstantiatedLocation;
import dratanor.sts.InstantiatedMessage;
import dratanor.sts.InstantiatedSwitch;
import dratanor.sts.InteractionVariable;
import dratanor.sts.Location;
import dratanor.sts.Message;
import dratanor.sts.MessageKind;
import dratanor.sts.Port;
import dratanor.sts.Switch;
import dratanor.sts.SymbolicTransitionSystem;
import dratanor.sts.Valuation;
import dratanor.sts.Variable;
import dratanor.types.ComplexType;
import dratanor.types.ComplexTypeInstance;
import dratanor.types.Enumeration;
import dratanor.types.ST_Boolean;
import dratanor.types.ST_PosIntInstance;
import dratanor.types.ST_PseudoPosDouble;
import dratanor.types.ST_String;
import dratanor.types.SimpleType;
import dratanor.types.Type;
import dratanor.types.TypeInstance;

public class DrataNor {
    private SymbolicTransitionSystem sts;
    /**
     * The current state set. Every observed event maps it to its successors.
     */
    private HashSet<InstantiatedLocation> instantiatedLocations;
    /**
     * Holds the state set from before the last backed-up step, so undo can go back exactly one
     * such step.
     */
    private HashSet<InstantiatedLocation> lastInstantiatedLocations;
    private TreeSolverInterface tsi;
    /**
     * When true, findSolution asks for a solution not found before for every input switch, not
     * only for switches that request new values themselves.
     */
    private boolean globalNewInputs = false;
    /**
     * Set only by setDisplaySocket, so qsdei is never used before it has been created.
     */
    private boolean displayViaSocket = false;
    private boolean rememberSuspensionTrace = false;
    private QSDEInterface qsdei;
    /**
     * Filled only while rememberSuspensionTrace is true, in the order events are processed;
     * quiescence is stored as the port's quiescence message.
     */
    private List<InstantiatedMessage> suspensionTrace = new ArrayList<InstantiatedMessage>();
    private Logger logger;

    public DrataNor(SymbolicTransitionSystem sts, Socket solverSocket, Logger logger)
            throws RuntimeViolation, IOException {
        this.sts = sts;
        this.logger = logger;
        InstantiatedLocation initIL = sts.getInstantiatedLocation();
        // An unobservable switch whose restriction is always true and whose update is empty. It
        // lets the initial location go through doInternalSteps like any switch target, so the
        // location is marked visited and closed under internal steps.
        Switch dummySwitch = new Switch(new Message("", MessageKind.UNOBSERVABLE, null, null, null),
                "true == true", "");
        DumontParser dummyParser = null;
        try {
            // If building the parser throws, the stack trace is printed and null is attached to
            // the dummy switch.
            dummyParser = sts.makeParser("", 1, dummySwitch);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        dummySwitch.attachUMParser(dummyParser);
        instantiatedLocations = doInternalSteps(initIL, dummySwitch);
        // Both fields refer to the same set at first, so an undo before any step leaves the
        // initial set unchanged.
        lastInstantiatedLocations = instantiatedLocations;

        // initialize communication with the tree solver
        tsi = new TreeSolverInterface(solverSocket, logger);
        logger.info("DrataNor ready.");
    }

    private void backupInstantiatedLocations() {
        // HashSet.clone copies the set but not its elements, so the backup shares
        // InstantiatedLocation objects with the current set.
        lastInstantiatedLocations = (HashSet<InstantiatedLocation>)instantiatedLocations.clone();
    }

    public void undo() {
        // After this, both fields refer to the same set; a second undo changes nothing until
        // another backed-up step happens.
        instantiatedLocations = lastInstantiatedLocations;
    }

    public void setDisplaySocket(Socket qsdeSocket, String name) throws IOException {
        qsdei = new QSDEInterface(qsdeSocket, logger);
        qsdei.initialiseSequenceDiagram(name);
        displayViaSocket = true;
    }

    public void setRemeberSuspensionTrace(boolean b) {
        rememberSuspensionTrace = b;
    }

    public boolean getRememberSuspensionTraces() {
        return rememberSuspensionTrace;
    }

    public void setGlobalNewInputs(boolean b) {
        globalNewInputs = b;
    }

    public boolean getGlobalNewInputs() {
        return globalNewInputs;
    }

    /**
     * Recursive tau closure. It marks the location and the switch just taken as visited, applies
     * that switch's update to the location's valuation, then follows every outgoing unobservable
     * switch whose restriction holds. The location itself is kept only if it has an observable
     * outgoing switch or if none of its taus is enabled, which includes having no outgoing
     * switches. Example: a location whose only outgoing switch is an enabled tau to L2 is dropped
     * and only L2's closure is returned; with an extra input switch both are kept.
     */
    private HashSet<InstantiatedLocation> doInternalSteps(InstantiatedLocation il, Switch aSwitch)
            throws RuntimeViolation {
        HashSet<InstantiatedLocation> result = new HashSet<InstantiatedLocation>();
        boolean onlyTaus = true, allTausInfeasible = true;
        il.getLocation().visited();
        aSwitch.visited();
        // update valuation
        sts.setInstantiatedLocation(il);
        // Runs after the location is set in sts, so the update acts on this location's valuation,
        // and the valuation is read afterwards so successors see the updated values.
        aSwitch.executeUpdateMapping();
        Valuation currentValuation = sts.getInstantiatedLocation().getValuation();
        // walk through all outgoing edges
        Iterator<Switch> i = sts.getCurrentLocation().getOutgoingSwitches().iterator();
        while (i.hasNext()) {
            Switch next = i.next();
            // if tau, than ...
            if (next.getMessage().getKind() == MessageKind.UNOBSERVABLE) {
                // the closure of an earlier tau changed the sts: set the updated location again
                sts.setInstantiatedLocation(il);
                // continue with next internal tau ...
                if (next.evaluateSwitchRestriction()) {
                    allTausInfeasible = false;
                    InstantiatedLocation nextIL = new InstantiatedLocation(next.getTarget(),
                            currentValuation.clone());
                    result.addAll(doInternalSteps(nextIL, next));
                }
            }
            else {
                onlyTaus = false;
            }
        }
        if (!onlyTaus || allTausInfeasible) {
            result.add(new InstantiatedLocation(il.getLocation(),
                    currentValuation));
        }

        return result;
    }

    // im contains a message and a solution
    public void processInstantiatedMessage(InstantiatedMessage im) throws
            EmptyInstantiatedLocationsException, RuntimeViolation  {
        // The event is recorded and displayed before the step, so even a message that empties the
        // state set appears in the trace and the diagram.
        if (rememberSuspensionTrace)
            suspensionTrace.add(im);
        if (displayViaSocket)
            qsdei.updateSequenceDiagram(im);
        HashSet<InstantiatedLocation> newInstantiatedLocations = new HashSet<InstantiatedLocation>();
        Iterator<InstantiatedLocation> i = instantiatedLocations.iterator();
        while (i.hasNext()) {
            InstantiatedLocation il = i.next();
            // The new state set is the union of the successors of every current location;
            // duplicates collapse as far as InstantiatedLocation equality allows.
            newInstantiatedLocations.addAll(after(il, im));
        }
        // Taken after the successors are computed but before they replace the current set, so the
        // backup holds the set from before this message.
        backupInstantiatedLocations();
        instantiatedLocations = newInstantiatedLocations;
        // check if instantiatedLocations is empty!
        // if so, then throw EmptyInstantiatedlocations
        if (instantiatedLocations.isEmpty())
            fail();
    }

    // im contains a message and a solution
    public void processInstantiatedMessageNoBackup(InstantiatedMessage im) throws
            EmptyInstantiatedLocationsException, RuntimeViolation  {
        // Same step as processInstantiatedMessage but without a backup, so a later undo returns to
        // the set from before the last backed-up step, not from before this message.
        if (rememberSuspensionTrace)
            suspensionTrace.add(im);
        if (displayViaSocket)
            qsdei.updateSequenceDiagram(im);
        HashSet<InstantiatedLocation> newInstantiatedLocations = new HashSet<InstantiatedLocation>();
        Iterator<InstantiatedLocation> i = instantiatedLocations.iterator();
        while (i.hasNext()) {
            InstantiatedLocation il = i.next();
            newInstantiatedLocations.addAll(after(il, im));
        }
        instantiatedLocations = newInstantiatedLocations;
        // check if instantiatedLocations is empty!
        // if so, then throw EmptyInstantiatedlocations
        if (instantiatedLocations.isEmpty())
            fail();
    }

    /**
     * Successors of one location for an observed message. It loads the location and the message's
     * interaction values into sts, takes every outgoing switch whose message is the same object as
     * im's (reference comparison) and whose restriction holds, and closes each target under
     * internal steps.
     */
    private HashSet<InstantiatedLocation> after(InstantiatedLocation il, InstantiatedMessage im)
            throws RuntimeViolation  {
        HashSet<InstantiatedLocation> result = new HashSet<InstantiatedLocation>();
        Message m = im.getMessage();
        Valuation val = im.getValuation();
        Iterator<Switch> i = il.getLocation().getOutgoingSwitches().iterator();
        while (i.hasNext()) {
            Switch next = i.next();
            // set again for every switch: the closure of an earlier one changed the sts
            sts.setInstantiatedLocation(il);
            sts.setInteractionVariables(val);
            if (next.getMessage() == m && next.evaluateSwitchRestriction()) {
                // can take this switch and check for its targets
                InstantiatedLocation nextIL = new InstantiatedLocation(next.getTarget(),
                        il.getValuation().clone());
                result.addAll(doInternalSteps(nextIL, next));
            }
        }
        return result;
    }

    /**
     * Quiescence keeps only the locations where no output or unobservable switch can fire. Unlike
     * message processing, the current set is filtered in place and not replaced.
     */
    public void processQuiescence(Port p) throws EmptyInstantiatedLocationsException, RuntimeViolation, IOException {
        if (rememberSuspensionTrace)
            suspensionTrace.add(p.getMyQuiescence());
        if (displayViaSocket)
           qsdei.updateSequenceDiagram(p.getMyQuiescence());
        // Checking every location first and removing afterwards keeps the set unchanged while it
        // is being iterated.
        HashSet<InstantiatedLocation> nonQuiescentLocations = new HashSet<InstantiatedLocation>();
        Iterator<InstantiatedLocation> i = instantiatedLocations.iterator();
        while (i.hasNext()) {
            InstantiatedLocation il = i.next();
            if (!checkQuiescence(il)) nonQuiescentLocations.add(il);
        }
        backupInstantiatedLocations();
        // The backup was cloned just before, so removing from the live set leaves the backup with
        // the full set.
        instantiatedLocations.removeAll(nonQuiescentLocations);
        if (instantiatedLocations.isEmpty())
            fail();
    }

    /**
     * A location counts as quiescent when no non-input outgoing switch, output or unobservable,
     * has a solution there. This may send queries to the tree solver, because findSolution is used
     * for every switch tested.
     */
    private boolean checkQuiescence(InstantiatedLocation il) throws RuntimeViolation, IOException {
        
        sts.setInstantiatedLocation(il);
        Iterator<Switch> i = sts.getCurrentLocation().getOutgoingSwitches().iterator();
        while (i.hasNext()) {
            Switch next = i.next();
            if (next.getMessage().getKind() != MessageKind.INPUT &&
                    findSolution(new InstantiatedSwitch(next,il)) != null)
                return false;
        }
        return true;
    }


    // return null, if no solution was found
    public InstantiatedMessage findSolution(InstantiatedSwitch is) throws RuntimeViolation,
            IOException {
        // Returns a message with concrete values satisfying the switch restriction from the given
        // location, or null if none exists.
        sts.setInstantiatedLocation(is.getInstantiatedLocation());
        Switch s = is.getSwitch();

        Message message = s.getMessage();

        // Switches with nothing to solve for, meaning unobservable ones or messages without
        // interaction variables, are decided by evaluating the restriction alone; a success gives
        // the message with an empty valuation.
        if (message.getKind() == MessageKind.UNOBSERVABLE ||
                message.getType().isEmpty()) {
            if (s.evaluateSwitchRestriction())
                return new InstantiatedMessage(message, new Valuation());
            else
                return null;
        }

        // if there are SimpleInteractionVariables get the solution from TreeSolver
        String query = s.generatePrologQuery();
        // The static prologVarCounter and prologVartab are read right after the query is
        // generated, and the code relies on them describing this query.
        if (MyNode.prologVarCounter == 0) { // this refers to AST-Nodes
            // no SimpleInteractionVariables, evaluate switch restriction
            if (s.evaluateSwitchRestriction())
                return generateRandomMessage(message); // a dummy, the message is constant
            else
                return null; // no solution for this switch
        }
        else {
            // there is at least one SimpleInteractionVariable!
            // send the query to TreeSolver via socket and receive solution back
            System.out.println("Trying to solve: "+s.getSwitchRestriction());
            System.out.println("With query: "+query);

            Hashtable<String, Integer> prologSolution;

            // In always-new mode for inputs, the solutions this switch found before are passed to
            // the solver so it can exclude them. If nothing new is left, the history is cleared
            // when the switch asks for it, and a plain query follows that may repeat an earlier
            // solution.
            if ((globalNewInputs || s.getAlwaysNewValues()) &&
                    s.getMessage().getKind() == MessageKind.INPUT) {
                prologSolution = tsi.askSolverAlwaysNew(MyNode.prologVarCounter,
                        query, s.getFoundSolutions());
                if (prologSolution == null) {
                    if (s.getAlwaysNewDeleteSolutions())
                        s.clearFoundSolutions();
                    prologSolution = tsi.askSolver(MyNode.prologVarCounter,
                            query);
                }
            }
            else {
                // no AlwaysNews, so directly ask solver
                prologSolution = tsi.askSolver(MyNode.prologVarCounter,
                        query);
            }

            // fail, if no solution was found
            if (prologSolution == null)
                return null;
            System.out.println("Solution found: " +prologSolution+ " for " +MyNode.prologVartab);
            // The solution is remembered only in always-new input mode, so later calls can exclude
            // it.
            if ((globalNewInputs || s.getAlwaysNewValues()) &&
                    s.getMessage().getKind() == MessageKind.INPUT)
                s.addSolution(prologSolution);

            // Message has Type/Variables, Switch hat SwitchRestriction and
            // source Location has Valuation
            // We need a new valuation for the message ...
            Valuation solutionValuation = new Valuation();

            // Builds one value per interaction variable of the message from the solver's numbers;
            // variables that have no solver counterpart get random values.
            Iterator<InteractionVariable> it = message.getType().iterator();
            while (it.hasNext()) {
                InteractionVariable var = it.next();
                Type type = var.getType();

                // create an instance from the given data structure
                // - if varname is not a parameter of the SolutionTree, then we
                // have to create a random instance for this varname!
                TypeInstance instance = null;
                // Enumeration is checked before the SimpleType default, so enumerations are never
                // passed to createSimpleTypeInstance from here.
                if (type instanceof ComplexType)
                    instance = createComplexInstance(type, prologSolution,
                            var.getName());
                else if (type instanceof Enumeration)
                    instance = createEnumerationInstance(type, prologSolution,
                            var.getName());
                else // the type is SimpleType
                    instance = createSimpleTypeInstance(type, prologSolution,
                            var.getName());
                solutionValuation.addSingleValuation(var.getName(), instance);
            }
            return new InstantiatedMessage(message, solutionValuation);
        }
    }


    /**
     * Recursively builds a complex value. Each field name is appended to the variable path with a
     * dot, for example variable "req" with field "id" gives "req.id", and that path is the key
     * looked up in prologVartab at the leaves. Field values keep the order of getFields.
     */
    private TypeInstance createComplexInstance(Type type, Hashtable<String, Integer> prologSolution,
                                               String currentVarName) {
        if (type instanceof Enumeration)
            return createEnumerationInstance(type, prologSolution,
                            currentVarName);
        if (type instanceof SimpleType)
            return createSimpleTypeInstance(type, prologSolution,
                            currentVarName);

        // extract the fields:
        Object[][] fields = ((ComplexType) type).getFields();
        Object[] resultingFieldValues = new Object[fields.length];
        String newCurrentName;
        Type newType;
        for (int i=0; i<fields.length; ++i) {
            // Each row of fields holds the field name at index 0 and its Type at index 1.
            newCurrentName = currentVarName + '.' + fields[i][0];
            newType = (Type) fields[i][1];
            resultingFieldValues[i] = createComplexInstance(newType, prologSolution,
                            newCurrentName);
        }
        return new ComplexTypeInstance(resultingFieldValues);
    }

    /**
     * Maps the variable path to its solver variable name, then turns the solved integer into an
     * enumeration value.
     */
    private TypeInstance createEnumerationInstance(Type type, Hashtable<String, Integer> prologSolution,
                                               String varname) {
        // find solution for current (prolog-)variable name
        String pname = MyNode.prologVartab.get(varname);
        // if variable varname was not a parameter send to TREETOOL, create random instance
        if (pname == null) return type.generateRandomInstance();
        return ((Enumeration) type).instanceFromNumber(prologSolution.get(pname));
    }

    /**
     * Picks the conversion by the type's restriction string; each branch uses the solved integer
     * if the variable was sent to the solver and a random instance otherwise.
     */
    private TypeInstance createSimpleTypeInstance(Type type, Hashtable<String, Integer> prologSolution,
                                               String varname) {
        SimpleType stype = (SimpleType) type;
        String restriction = stype.getRestriction();
        if (restriction == "Boolean") {
            // find solution for current (prolog-)variable name
            String pname = MyNode.prologVartab.get(varname);
            // if variable varname was not a parameter send to TREETOOL, create random instance
            if (pname == null) return stype.generateRandomInstance();
            return ST_Boolean.instanceFromNumber(prologSolution.get(pname));
        }
        if (restriction == "Integer") {
            // find solution for current (prolog-)variable name
            String pname = MyNode.prologVartab.get(varname);
            // if variable varname was not a parameter send to TREETOOL, create random instance
            if (pname == null) return stype.generateRandomInstance();
            return new ST_PosIntInstance(prologSolution.get(pname));
        }
        if (restriction == "Double") {
            // find solution for current (prolog-)variable name
            String pname = MyNode.prologVartab.get(varname);
            // if variable varname was not a parameter send to TREETOOL, create random instance
            if (pname == null) return stype.generateRandomInstance();
            return ST_PseudoPosDouble.instanceFromNumber(prologSolution.get(pname));
        }
        if (restriction == "String") {
            // find solution for current (prolog-)variable name
            String pname = MyNode.prologVartab.get(varname);
            // if variable varname was not a parameter send to TREETOOL, create random instance
            if (pname == null) return stype.generateRandomInstance();
            return ST_String.instanceFromNumber(prologSolution.get(pname));
        }
        // Any other restriction yields null, which findSolution then stores as the variable's
        // value.
        return null;
    }

    public HashSet<InstantiatedSwitch> getCurrentInputSwitches() {
        return getCurrentSwitches(MessageKind.INPUT);
    }

    public HashSet<InstantiatedSwitch> getCurrentOutputSwitches() {
        return getCurrentSwitches(MessageKind.OUTPUT);
    }

    /**
     * Lists candidate switches of one kind: each outgoing switch of each current location, paired
     * with that location. Restrictions are not evaluated, so some candidates may have no solution.
     */
    private HashSet<InstantiatedSwitch> getCurrentSwitches(MessageKind kind) {
        HashSet<InstantiatedSwitch> result = new HashSet<InstantiatedSwitch>();
        Iterator<InstantiatedLocation> i = instantiatedLocations.iterator();
        while (i.hasNext()) {
            InstantiatedLocation il = i.next();
            Iterator<Switch> it = il.getLocation().getOutgoingSwitches().iterator();
            while (it.hasNext()) {
                Switch next = it.next();
                if (next.getMessage().getKind() == kind) {
                    result.add(new InstantiatedSwitch(next, il));
                }
            }
        }
        return result;
    }

    /**
     * True if s leaves some current location and its restriction holds there with the message's
     * values; it stops at the first such location. Afterwards sts is left set to the last location
     * tried.
     */
    public boolean checkSwitchRestriction(Switch s, InstantiatedMessage inm) throws RuntimeViolation {
        Iterator<InstantiatedLocation> it = instantiatedLocations.iterator();
        while (it.hasNext()) {
            InstantiatedLocation il = it.next();
            if (il.getLocation().getOutgoingSwitches().contains(s)) {
                // write all variables from il and inm to the simulators interactionvars
                // and evaluate them
                sts.setInstantiatedLocation(il);
                sts.setInteractionVariables(inm.getValuation());
                if (s.evaluateSwitchRestriction())
                    return true;
            }
        }
        return false;
    }

    /**
     * Gives every variable of the message a random value; the result is not checked against any
     * restriction.
     */
    public InstantiatedMessage generateRandomMessage(Message m) {
        Valuation valu = new Valuation();

        Iterator<InteractionVariable> it = m.getType().iterator();
        while (it.hasNext()) {
            Variable ia = it.next();
            valu.addSingleValuation(ia.getName(),
                    ia.getType().generateRandomInstance());
        }
        return new InstantiatedMessage(m, valu);
    }

    /**
     * Draws up to maxtrials random messages and returns the first that satisfies s in some current
     * location; a maxtrials of zero or less returns null without trying.
     */
    public InstantiatedMessage findRandomSolution(Switch s, int maxtrials)
            throws RuntimeViolation {
        for (int i=1; i<=maxtrials; ++i) {
            InstantiatedMessage inm = generateRandomMessage(s.getMessage());
            if (checkSwitchRestriction(s, inm)) {
                return inm;
            }
        }
        return null;
    }

    public String getStatus() {
        StringBuffer sb = new StringBuffer();
        // Each location follows on its own line, with no newline after the last one.
        sb.append(instantiatedLocations.size()+" instantiated location(s):\n");
        Iterator<InstantiatedLocation> i = instantiatedLocations.iterator();
        while (i.hasNext()) {
            InstantiatedLocation il = i.next();
            sb.append("Location "+il.getLocation()+": "+il.getValuation());
            if (i.hasNext())
                sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * Percentage of locations visited at least once. For 3 visited out of 4, allvisits/locations
     * is computed as 3.0/4 = 0.75 and then 75.0; casting before dividing avoids the integer result
     * 0.
     */
    public double getLocationCoverage() {
        int locations = sts.getLocations().size();
        int allvisits = 0;
        Iterator<Location> i = sts.getLocations().iterator();
        while (i.hasNext()) {
            Location loc = i.next();
            if (loc.getVistedCount() > 0) {
                ++allvisits;
            }
        }
        return (double) allvisits/locations * 100;
    }

    /**
     * Same calculation as getLocationCoverage, over switches.
     */
    public double getSwitchCoverage() {
        int switches = sts.getSwitches().size();
        int allvisits = 0;
        Iterator<Switch> i = sts.getSwitches().iterator();
        while (i.hasNext()) {
            Switch s = i.next();
            if (s.getVistedCount() > 0) {
                ++allvisits;
            }
        }
        return (double) allvisits/switches * 100;
    }
    /**
     * Lists the visit count of every location and switch, followed by each percentage, worked out
     * as in the two coverage getters.
     */
    public String getCoverageStatus() {
        StringBuffer sb = new StringBuffer();
        sb.append("Coverage Status\n---------------\n");
        int locations = sts.getLocations().size();
        int visits = 0, allvisits = 0;
        Iterator<Location> i = sts.getLocations().iterator();
        while (i.hasNext()) {
            Location loc = i.next();
            visits = loc.getVistedCount();
            sb.append("Location "+loc+": "+visits+" visit(s).\n");
            if (visits > 0) {
                ++allvisits;
            }
        }
        double locationcov = (double) allvisits/locations * 100;
        sb.append(locationcov+" % location coverage.\n\n");
        int switches = sts.getSwitches().size();
        // Counters are reset so the switch percentage is not mixed with the location counts.
        visits = 0; allvisits = 0;
        Iterator<Switch> i2 = sts.getSwitches().iterator();
        while (i2.hasNext()) {
            Switch s = i2.next();
            visits = s.getVistedCount();
            sb.append("Switch "+s+": "+visits+" visit(s).\n");
            if (visits > 0) {
                ++allvisits;
            }
        }
        double switchcov = (double) allvisits/switches * 100;
        sb.append(switchcov+" % switch coverage.\n\n");
        return sb.toString();
    }

    public HashSet<InstantiatedLocation> getInstantiedLocations() {
        // Returns the live set, not a copy, so changes made by the caller change the simulator's
        // state.
        return instantiatedLocations;
    }

    private void fail() throws EmptyInstantiatedLocationsException {
        throw new EmptyInstantiatedLocationsException("No more instantiated locations!");
    }

    public List<InstantiatedMessage> getSuspensionTrace() {
        // Returns the live list, which keeps growing as events are processed.
        return suspensionTrace;
    }

    public String suspensionTraceAsQSDE() {
        // Only events processed while remembering was on are in the list, so the text covers just
        // that part of the run.
        if (rememberSuspensionTrace) {
            return QSDEInterface.suspensionTraceAsQSDE(suspensionTrace);
        }
        else
            return "Suspension trace has not been remembered! Turn this feature on, first.";
    }

    public String asDotFormat() {
        return sts.asDotDigraph();
    }
    
    /**
     * The constructor is package-private, so only code in this package can throw it, which happens
     * when a step leaves no instantiated location.
     */
    public static class EmptyInstantiatedLocationsException extends Exception {
        EmptyInstantiatedLocationsException(String text) {
            super(text);
        }
    }
}

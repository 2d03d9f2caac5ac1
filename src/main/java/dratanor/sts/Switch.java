/*
 * Models one switch of the transition system: a message, a restriction and an update mapping kept
 * as source text, and the target location. After SymbolicTransitionSystem attaches parsed
 * DumontParser instances, evaluateSwitchRestriction and executeUpdateMapping interpret them
 * through the shared static stack in MyNode, while generatePrologQuery turns the restriction into
 * a query. Solution maps found for the restriction, a visit counter and two flags are stored here
 * for callers.
 */
package dratanor.sts;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import dratanor.interpreter.MyNode;
import dratanor.interpreter.javacc.DumontParser;
import dratanor.types.ST_String;

/**
 * A switch of an STS.
 */
public class Switch {

    private Location target;
    private Message message;
    private String switchRestriction;
    private String updateMapping;

    private DumontParser srParser;
    private DumontParser umParser;
    /**
     * Hashtables compare by content, so an equal solution map is stored once; mutating a map after
     * adding it breaks the set lookup.
     */
    private Set<Hashtable<String, Integer>> foundSolutions = new HashSet<Hashtable<String, Integer>>();
    private int visitedCount = 0;
    private boolean alwaysNewInputs = false;
    private boolean alwaysNewDeleteSolutions = false;

    public Switch(Location target, Message message, String switchRestriction, String updateMapping) {
        this.target = target;
        this.message = message;
        this.switchRestriction = switchRestriction;
        this.updateMapping = updateMapping;
    }

    public Switch(Message message, String switchRestriction, String updateMapping) {
        // Without a target the switch fails checkConsistency until setTarget is called.
        this.target = null;
        this.message = message;
        this.switchRestriction = switchRestriction;
        this.updateMapping = updateMapping;
    }

    public void setAlwaysNewValues(boolean b) {
        alwaysNewInputs = b;
    }

    public boolean getAlwaysNewValues() {
        return alwaysNewInputs;
    }
    
    public void setAlwaysNewDeleteSolutions(boolean b) {
        alwaysNewDeleteSolutions = b;
    }

    public boolean getAlwaysNewDeleteSolutions() {
        return alwaysNewDeleteSolutions;
    }
    
    public void visited() {
        visitedCount++;
    }

    public int getVistedCount() {
        return visitedCount;
    }

    /**
     * Return the message that is connected to the given switch.
     */
    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    /**
     * Return switch restriction
     */
    public String getSwitchRestriction() {
        return switchRestriction;
    }

    public void setSwitchRestriction(String switchRestriction) {
        this.switchRestriction = switchRestriction;
    }

    public Location getTarget() {
        return target;
    }

    public void setTarget(Location target) {
        this.target = target;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.message.toString() + " [" + this.switchRestriction + "] " + this.updateMapping);
        return sb.toString();
    }

    public String toStringWithNewLines() {
        StringBuffer sb = new StringBuffer();
        String sr = this.switchRestriction;
        // Each && and || gets a literal backslash-n after it, which dot renders as a line break,
        // and double quotes become two single quotes so the quoted label stays closed; a>1&&b<2
        // becomes a>1&&\nb<2.
        sr = sr.replaceAll("&&", "&&\\\\n");
        sr = sr.replaceAll("\\|\\|", "||\\\\n");
        sr = sr.replaceAll("\"", "''");
        sb.append(this.message.toTypedString() + "\\n[" + sr + "]\\n" + this.updateMapping);

        return sb.toString();
    }

    public String getUpdateMapping() {
        return updateMapping;
    }

    public void setUpdateMapping(String updateMapping) {
        this.updateMapping = updateMapping;
    }

    public boolean checkConsistency() {
        return (this.target != null && this.message != null);
    }
    

    public void attachSRParser(DumontParser parser) {
        this.srParser = parser;
    }

    public void attachUMParser(DumontParser um_parser) {
        umParser = um_parser;
    }

    public void executeUpdateMapping() throws DumontParser.RuntimeViolation {
        umParser.interpretRootNode();
        // Drops a value the mapping left as the only stack entry, so the stack is empty for the
        // next interpretation.
        if (MyNode.top == 0) MyNode.top--;
    }

    public boolean evaluateSwitchRestriction() throws DumontParser.RuntimeViolation {
        srParser.interpretRootNode();
        // Reads the restriction's result from the top of the shared stack and pops it; a
        // non-Boolean result throws ClassCastException.
        return (Boolean) MyNode.stack[MyNode.top--];
    }

    public String generatePrologQuery() throws DumontParser.RuntimeViolation {
        // Resets the static Prolog variable table, its counter and string instance numbering so
        // each query numbers its variables from scratch.
        MyNode.prologVartab.clear();
        MyNode.prologVarCounter = 0;
        ST_String.resetInstanceNumberHandling();
        return srParser.generatePrologQuery();
    }

    public void addSolution(Hashtable<String, Integer> sol) {
        foundSolutions.add(sol);
    }

    public Set<Hashtable<String, Integer>> getFoundSolutions() {
        return foundSolutions;
    }

    public void clearFoundSolutions() {
        foundSolutions.clear();
    }
    
}

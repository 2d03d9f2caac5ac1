/*
 * Tests the expression language of switches on one location L0, whose location variables cover
 * positive ints, doubles, pseudo-positive doubles, strings, booleans, an enumeration, a complex
 * type and a typed list. Every switch is a self-loop on the one-way input pay(amount); eval loads
 * amount into the model before a restriction is evaluated, and a following update runs with that
 * same amount. Strings are parsed only at attachParsersToSwitches, so tests create their switches
 * first, and refused strings are expected to throw there. MyNode.top equal to -1 is checked as the
 * sign that evaluation left the shared value stack empty.
 */
package dratanor;

import static dratanor.Fixture.instantiate;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dratanor.interpreter.MyNode;
import dratanor.interpreter.javacc.DumontParser;
import dratanor.sts.InteractionVariable;
import dratanor.sts.Location;
import dratanor.sts.LocationVariable;
import dratanor.sts.Message;
import dratanor.sts.MessageKind;
import dratanor.sts.OperationKind;
import dratanor.sts.Switch;
import dratanor.sts.SymbolicTransitionSystem.NonConsistentSTSException;
import dratanor.sts.SymbolicTransitionSystem.SwitchParseException;
import dratanor.types.ComplexType;
import dratanor.types.ComplexTypeInstance;
import dratanor.types.Enumeration;
import dratanor.types.EnumerationInstance;
import dratanor.types.ST_Boolean;
import dratanor.types.ST_BooleanInstance;
import dratanor.types.ST_Double;
import dratanor.types.ST_IntInstance;
import dratanor.types.ST_DoubleInstance;
import dratanor.types.ST_PosInt;
import dratanor.types.ST_PosIntInstance;
import dratanor.types.ST_PseudoPosDouble;
import dratanor.types.ST_PseudoPosDoubleInstance;
import dratanor.types.ST_String;
import dratanor.types.ST_StringInstance;
import dratanor.types.SimpleType;
import dratanor.types.TypeInstance;
import dratanor.types.TypedList;
import dratanor.types.TypedListInstance;

/** Jobs 1, 2 and 15: the model, its parsers and the expression language. */
class InterpreterTest {
    Fixture f;
    Location l0;
    Message pay;
    LocationVariable total, ratio, price, name, flag, state, req, items;
    /**
     * Made once per test instance and shared by the state variable's type and the open@State and
     * closed@State literals.
     */
    Enumeration stateType = new Enumeration(new QName("State"), new String[] {"open", "closed"});

    /**
     * Also called by assertRefused to start again from an untouched fixture.
     */
    @BeforeEach
    void model() {
        f = new Fixture();
        l0 = f.location("L0");
        total = f.locationVariable("total", new ST_PosInt(), new ST_PosIntInstance(10));
        ratio = f.locationVariable("ratio", new ST_Double(), new ST_DoubleInstance(1.5));
        // The two numbers read as 2.5 with the default one post-point digit; the three-digit test
        // reads the same pair as 2.005.
        price = f.locationVariable("price", new ST_PseudoPosDouble(), new ST_PseudoPosDoubleInstance(2, 5));
        name = f.locationVariable("name", new ST_String(), new ST_StringInstance("bob"));
        flag = f.locationVariable("flag", new ST_Boolean(), new ST_BooleanInstance(false));
        state = f.locationVariable("state", stateType, new EnumerationInstance(stateType, "open"));
        // Fields follow the order of the type's declaration, id 7, note hi, codes [1], which
        // toString prints as 7,hi,[1].
        req = f.locationVariable("req",
                new ComplexType(new QName("Req"), new Object[][] {{"id", new ST_PosInt()}, {"note", new ST_String()},
                    {"codes", new TypedList(new QName("Codes"), new ST_PosInt())}}),
                new ComplexTypeInstance(new Object[] {new ST_PosIntInstance(7), new ST_StringInstance("hi"),
                    new TypedListInstance(new ArrayList<Object>(Arrays.asList(new ST_PosIntInstance(1))))}));
        items = f.locationVariable("items", new TypedList(new QName("Items"), new ST_PosInt()),
                new TypedListInstance(new ArrayList<Object>(Arrays.asList(
                        new ST_PosIntInstance(4), new ST_PosIntInstance(5), new ST_PosIntInstance(6)))));
        InteractionVariable amount = f.interactionVariable("amount", new ST_PosInt());
        pay = f.message("pay", OperationKind.ONEWAY, MessageKind.INPUT, amount);
    }

    Switch sw(String restriction, String update) {
        return f.connect(l0, l0, pay, restriction, update);
    }

    /**
     * Sets only the interaction variables, and the amount stays in place for a following
     * executeUpdateMapping, so tests call eval with the wanted amount right before an update.
     */
    boolean eval(Switch s, int amount) throws Exception {
        f.sts.setInteractionVariables(instantiate(pay, "amount", new ST_PosIntInstance(amount)).getValuation());
        return s.evaluateSwitchRestriction();
    }

    @Test
    void paySwitchRestrictionAndUpdate() throws Exception {
        Switch s = sw("amount > 0 && amount <= 100", "total = total + amount");
        // An enumeration literal is written as value@TypeName.
        Switch open = sw("state == open@State", "");
        f.sts.attachParsersToSwitches();
        assertTrue(eval(s, 52));
        assertFalse(eval(s, 0));
        assertTrue(eval(open, 0));
        // eval(open, 0) left amount at 0, so s is evaluated again to put 52 back before the
        // update: 10 + 52 = 62.
        eval(s, 52);
        s.executeUpdateMapping();
        assertEquals(62, total.getInstance().getValue());
    }

    @Test
    void everyOperatorOverEveryKindOfValue() throws Exception {
        // Each line holds with total 10, ratio 1.5, price 2.5, name bob, flag false, state open
        // and req.id 7: for example 10 + 6 - 3 == 13 and 10 % 4 == 2; total++ and total-- yield 11
        // and 9 without changing total, as the update below still starts from 10; 2.5 - 0.5 > 1
        // compares a double with an int.
        String[] holding = {
            "!flag || total < 5",
            "(total > 20 || total <= 10) && !(ratio > 2.0)",
            "total + 2 * 3 - 6 / 2 == 13 && total % 4 == 2",
            "total++ == 11 && total-- != 10",
            "ratio * 2 >= 3.0 && ratio / 3 < 0.6",
            "price + 1.5 == 4.0 && price - 0.5 > 1",
            "name + \"!\" == \"bob!\" && name != \"alice\"",
            "flag == false && true != flag",
            "state == open@State && state != closed@State",
            "req.id == 7 && req.note == \"hi\"",
        };
        Switch[] switches = new Switch[holding.length];
        for (int i = 0; i < holding.length; i++)
            switches[i] = sw(holding[i], "");
        // Both sides are false: 10 > 20 fails and state is open.
        Switch failing = sw("total > 20 || state == closed@State", "");
        // Statements are separated by semicolons and run in order; ratio = 3 stores an int literal
        // into a double, read back as 3.0.
        Switch update = sw("true", "total = total * 2 - 1; ratio = 3; price = price + 1.5; "
                + "name = name + \"!\"; flag = !flag; state = closed@State; req.id = req.id + amount");
        f.sts.attachParsersToSwitches();
        for (int i = 0; i < holding.length; i++)
            assertTrue(eval(switches[i], 1), holding[i]);
        assertFalse(eval(failing, 1));

        // amount 52 is loaded for req.id = req.id + amount, giving 7 + 52 = 59.
        eval(update, 52);
        update.executeUpdateMapping();
        // 10 * 2 - 1 = 19.
        assertEquals(19, total.getInstance().getValue());
        assertEquals(3.0, ratio.getInstance().getValue());
        assertEquals(4.0, price.getInstance().getValue());
        assertEquals("bob!", name.getInstance().getValue());
        assertEquals(true, flag.getInstance().getValue());
        assertEquals("closed@State", state.getInstance().toString());
        assertEquals("59,hi,[1]", req.getInstance().toString());
    }

    @Test
    void listOperations() throws Exception {
        // With items [4, 5, 6]: size 3, tail [5, 6] of size 2, and the head of req.codes is 1;
        // list methods chain and field access reaches a list inside a complex value.
        Switch size = sw("items.size() > 0 && items.tail().size() == 2 && req.codes.head() == 1", "");
        Switch head = sw("items.head() == 4", "items = items.tail()");
        f.sts.attachParsersToSwitches();
        assertTrue(eval(size, 0));
        assertTrue(eval(head, 0));
        // The update replaces items by its tail, dropping the 4.
        head.executeUpdateMapping();
        assertEquals("[5, 6]", items.getInstance().toString());
        // No operand is left on MyNode's static value stack after the evaluations and the update.
        assertEquals(-1, MyNode.top);
    }

    @Test
    void updateMappingsLeaveNoValuesOnTheStack() throws Exception {
        Switch twice = sw("true", "total = total + 1; ratio = ratio + 1");
        f.sts.attachParsersToSwitches();
        // 600 runs would show any value left behind per run: total goes from 10 to 610, ratio from
        // 1.5 to 601.5, and the stack must end empty.
        for (int i = 0; i < 600; i++)
            twice.executeUpdateMapping();
        assertEquals(610, total.getInstance().getValue());
        assertEquals(601.5, ratio.getInstance().getValue());
        assertEquals(-1, MyNode.top);
    }

    @Test
    void pseudoPositiveDoublesWithThreePostPointDigits() throws Exception {
        // postPointLength is static and shared, so it is reset in finally to keep other tests
        // reading price as 2.5.
        ST_PseudoPosDouble.postPointLength = 3;
        try {
            // With three post-point digits the price instance made in model() reads as 2.005.
            Switch s = sw("price == 2.005", "price = 2.5");
            f.sts.attachParsersToSwitches();
            assertTrue(eval(s, 0));
            s.executeUpdateMapping();
            assertEquals(2.5, price.getInstance().getValue());
        } finally {
            ST_PseudoPosDouble.postPointLength = 1;
        }
    }

    /** A simple type whose restriction is a string built at run time, as from a schema. */
    @Test
    void simpleTypeWithARestrictionBuiltAtRunTime() throws Exception {
        // The type's restriction string is assembled at run time rather than written as one
        // literal; values of this type behave as ints, so code == 3 holds and 3 + 4 gives 7.
        SimpleType code = new SimpleType(new QName("Code"), new StringBuilder("Int").append("eger").toString()) {
            public TypeInstance generateInitialInstance() { return new ST_IntInstance(0); }
            public TypeInstance generateRandomInstance() { return null; }
            public TypeInstance generateNextBoundaryInstance() { return null; }
            public int numberOfBoundaryInstances() { return 0; }
            public boolean checkRestriction(Object o) { return o instanceof Integer; }
        };
        LocationVariable codeVariable = f.locationVariable("code", code, new ST_IntInstance(3));
        Switch s = sw("code == 3", "code = code + amount");
        f.sts.attachParsersToSwitches();
        assertTrue(eval(s, 4));
        s.executeUpdateMapping();
        assertEquals(7, codeVariable.getInstance().getValue());
    }

    /**
     * Rebuilds the model first, so each call parses its new switch alone and a refused switch does
     * not make the next call fail for its reason.
     */
    void assertRefused(Class<? extends Exception> expected, String restriction, String update) {
        model();
        sw(restriction, update);
        assertThrows(expected, f.sts::attachParsersToSwitches, restriction + " / " + update);
    }

    @Test
    void refusedSwitchesAndModels() {
        // Syntax errors raise SwitchParseException: a dangling operator, an unknown operator and
        // an empty right side of an assignment.
        assertRefused(SwitchParseException.class, "amount +", "");
        assertRefused(SwitchParseException.class, "amount # 2", "");
        assertRefused(SwitchParseException.class, "true", "total = ");
        // Well-formed but mistyped strings raise IllegalTypeException: an int against a string, an
        // unknown variable, a restriction that is not boolean, an unknown field, an unknown list
        // member, a value missing from the enumeration and an int stored in a string.
        assertRefused(DumontParser.IllegalTypeException.class, "amount == \"x\"", "");
        assertRefused(DumontParser.IllegalTypeException.class, "nobody > 1", "");
        assertRefused(DumontParser.IllegalTypeException.class, "amount + 1", "");
        assertRefused(DumontParser.IllegalTypeException.class, "req.size == 1", "");
        assertRefused(DumontParser.IllegalTypeException.class, "items.first == 1", "");
        assertRefused(DumontParser.IllegalTypeException.class, "state == shut@State", "");
        assertRefused(DumontParser.IllegalTypeException.class, "true", "name = 5");

        // No current location is set, so checkConsistency returns -1 and attaching parsers is
        // refused.
        Fixture noInitial = new Fixture();
        noInitial.sts.addLocation(new Location("L0"));
        assertThrows(NonConsistentSTSException.class, noInitial.sts::attachParsersToSwitches);
        assertEquals(-1, noInitial.sts.checkConsistency());
    }

    @Test
    void modelText() {
        sw("amount > 0", "total = total + amount");
        // The fixture's model passes checkConsistency with 0, unlike the -1 above.
        assertEquals(0, f.sts.checkConsistency());
        String text = f.sts.toString();
        assertTrue(text.contains("Current Location: L0"), text);
        // A switch prints as the message name with ? for an input, the restriction in brackets,
        // then the update.
        assertTrue(text.contains("Switches: [pay? [amount > 0] total = total + amount]"), text);
        assertTrue(text.contains("amount:ST_PosInt (Interaction Variable)"), text);
    }
}

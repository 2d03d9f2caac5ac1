/*
 * Stand-in for the tree solver, the outside constraint-solving server that DrataNor asks over a
 * TCP socket (see dratanor.TreeSolverInterface). It listens on a loopback port, serves one
 * connection after another, and answers each request line [[X0,...,Xn-1],tree(T)]. with
 * [v0,...,vn-1] or false, solving the term T for real with the Choco solver. Unbounded variables
 * range over 0..TreeSolverInterface.MAXINTRANDOM; node_c bounds them.
 */
package dratanor.stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.expression.discrete.arithmetic.ArExpression;
import org.chocosolver.solver.expression.discrete.relational.ReExpression;
import org.chocosolver.solver.variables.IntVar;

import dratanor.TreeSolverInterface;

/**
 * Each request line gets its own instance, so the tokens, the Choco model and the variable map
 * never carry over between requests or connections. The constructor splits the line into
 * identifiers, optionally negative integers and single symbols. solve then reads the variable list
 * and walks the tree recursively through term and apply, posting the bounds of each node_c as it
 * goes and then the whole tree as one constraint. Answer values follow the map's insertion order,
 * so the listed variables come first, in request order.
 */
public class TreeSolverStub {

    private static final Pattern TOKEN = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*|-?[0-9]+|\\S");

    private final Model model = new Model();
    private final Map<String, IntVar> variables = new LinkedHashMap<String, IntVar>();
    private final List<String> tokens = new ArrayList<String>();
    private int pos = 0;

    /** Argument: the port to listen on. */
    public static void main(String[] args) throws IOException {
        serve(new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress()));
    }

    public static void serve(ServerSocket server) throws IOException {
        while (true) {
            try (Socket soc = server.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(soc.getInputStream()));
                    PrintWriter out = new PrintWriter(soc.getOutputStream(), true)) {
                String request;
                while ((request = in.readLine()) != null)
                    out.println(new TreeSolverStub(request).solve());
            }
        }
    }

    private TreeSolverStub(String request) {
        Matcher m = TOKEN.matcher(request);
        while (m.find())
            tokens.add(m.group());
    }

    private String solve() {
        expect("[");
        expect("[");
        do {
            variable(next());
        } while (next().equals(","));
        expect(",");
        expect("tree");
        expect("(");
        bool(term()).post();
        if (!model.getSolver().solve())
            return "false";
        StringJoiner answer = new StringJoiner(",", "[", "]");
        for (IntVar v : variables.values())
            answer.add(Integer.toString(v.getValue()));
        return answer.toString();
    }

    private ArExpression term() {
        String head = next();
        if (head.equals("(")) {
            ArExpression inner = term();
            expect(")");
            return inner;
        }
        expect("(");
        ArExpression result;
        if (head.equals("node_d")) {
            String op = next();
            expect(",");
            ArExpression a = term();
            expect(",");
            result = apply(op, a, term());
        } else if (head.equals("node_c")) {
            IntVar v = variable(next());
            expect(",");
            int lo = Integer.parseInt(next());
            expect(",");
            int hi = Integer.parseInt(next());
            expect(",");
            expect("empty");
            model.arithm(v, ">=", lo).post();
            model.arithm(v, "<=", hi).post();
            result = v;
        } else if (head.equals("node_s")) {
            String leaf = next();
            expect(",");
            if (leaf.equals("op_not")) {
                result = bool(term()).not();
            } else {
                expect("empty");
                result = Character.isLetter(leaf.charAt(0)) ? variable(leaf) : model.intVar(Integer.parseInt(leaf));
            }
        } else {
            throw new IllegalArgumentException("Unknown node " + head);
        }
        expect(")");
        return result;
    }

    private ArExpression apply(String op, ArExpression a, ArExpression b) {
        switch (op) {
            case "op_and": return bool(a).and(bool(b));
            case "op_or": return bool(a).or(bool(b));
            case "op_eq": return a.eq(b);
            case "op_neq": return a.ne(b);
            case "op_leq": return a.le(b);
            case "op_ls": return a.lt(b);
            case "op_geq": return a.ge(b);
            case "op_gr": return a.gt(b);
            case "op_add": return a.add(b);
            case "op_subtract": return a.sub(b);
            case "op_mult": return a.mul(b);
            case "op_div": return a.div(b);
            case "op_rem": return a.mod(b);
            default: throw new IllegalArgumentException("Unknown operator " + op);
        }
    }

    /** A term in a boolean place holds when it is not 0. */
    private static ReExpression bool(ArExpression e) {
        return e instanceof ReExpression ? (ReExpression) e : e.ne(0);
    }

    private IntVar variable(String name) {
        return variables.computeIfAbsent(name, n -> model.intVar(n, 0, TreeSolverInterface.MAXINTRANDOM));
    }

    private String next() {
        return tokens.get(pos++);
    }

    private void expect(String token) {
        if (!next().equals(token))
            throw new IllegalArgumentException("Expected " + token + " at token " + pos + " of " + tokens);
    }
}

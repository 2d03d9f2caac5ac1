/*
 * Groups ports under a service name; ports are kept in a set, so adding the same port object twice
 * keeps one.
 */
package dratanor.sts;

import java.util.HashSet;

/**
 * WSDL Service with ports.
 */
public class Service {
    
    private String name;
    private HashSet<Port> ports;
    
    public Service(String name) {
        this.name = name;
        ports = new HashSet<Port>();
    }
    
    public String getName() {
        return name;
    }
    
    public void addPort(Port p) {
        ports.add(p);
    }
    
    public HashSet<Port> getPorts() {
        return ports;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Service " + name + '\n');
        sb.append(ports);
        return sb.toString();
    }

    public boolean checkConsistency() {
        // Consistent only with a name other than empty and at least one port.
        return (!"".equals(this.name) && this.ports.size() != 0);
    }
    
    
}

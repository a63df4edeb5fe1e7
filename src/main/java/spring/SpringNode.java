/*
 * Holds a body, a spring and prev and next neighbour nodes, all null until code elsewhere sets
 * them, with no behaviour of its own.
 */
package spring;

import app.melody.cache.Body;

public final class SpringNode {
    //<editor-fold desc="Fields">

    public Body body;
    public Spring spring;
    public SpringNode prev;
    public SpringNode next;

    //</editor-fold>
    //<editor-fold desc="Constructors">

    public SpringNode() {
        body = null;
        spring = null;
        prev = null;
        next = null;
    }

    //</editor-fold>
}

/*
 * Unlinks a spring from a doubly linked spring list and detaches its two endpoint nodes from the
 * node lists of their bodies, keeping count in step. tail serves as the list's entry point:
 * removing that spring moves tail to the following one.
 */
package app.melody.cache;

import geometry.Transform2D;

import spring.Spring;
import spring.SpringNode;

public final class NodeList {
    public final Transform2D pool;
    public Spring tail;
    public int sizeA = 0;
    public int count = 0;
    public Body head = null;

    public NodeList() {
        this.pool = new Transform2D(0);
    }

    public final void remove(Spring spring) {
        // With count at zero or below the call does nothing, so count never drops below zero.
        if (this.count <= 0) {
            return;
        }
        Spring spring2 = spring.prev;
        if (spring2 != null) {
            spring2.next = spring.next;
        }
        Spring spring3 = spring.next;
        if (spring3 != null) {
            spring3.prev = spring2;
        }
        if (spring == this.tail) {
            this.tail = spring3;
        }
        SpringNode springNode2 = spring.nodeA;
        SpringNode springNode3 = springNode2.prev;
        if (springNode3 != null) {
            springNode3.next = springNode2.next;
        }
        SpringNode springNode4 = springNode2.next;
        if (springNode4 != null) {
            springNode4.prev = springNode3;
        }
        Body anchor = spring.anchorA;
        // If this node was the body's first, the body's list now starts at the next node, or null
        // when it was the only one.
        if (springNode2 == anchor.firstNode) {
            anchor.firstNode = springNode4;
        }
        // Cleared links stop the detached node from pointing back into the list.
        springNode2.prev = null;
        springNode2.next = null;
        SpringNode springNode5 = spring.nodeB;
        SpringNode springNode6 = springNode5.prev;
        if (springNode6 != null) {
            springNode6.next = springNode5.next;
        }
        SpringNode springNode7 = springNode5.next;
        if (springNode7 != null) {
            springNode7.prev = springNode6;
        }
        Body anchor2 = spring.anchorB;
        if (springNode5 == anchor2.firstNode) {
            anchor2.firstNode = springNode7;
        }
        springNode5.prev = null;
        springNode5.next = null;
        this.count--;
    }
}

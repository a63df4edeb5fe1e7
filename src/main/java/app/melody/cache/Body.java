package app.melody.cache;

import geometry.Transform2D;

import spring.SpringNode;

/**
 * A body that springs attach to: its position, and the first node of the list of springs that
 * hold it.
 */
public class Body {
    public final Transform2D position = new Transform2D(0);
    public SpringNode firstNode;
}

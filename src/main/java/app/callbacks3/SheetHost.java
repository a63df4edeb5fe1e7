package app.callbacks3;

/**
 * The screen that hosts a SheetDialogFragment; the sheet reports its show animation to it.
 */
public class SheetHost {
    public final Object owner;

    public SheetHost(Object owner) {
        this.owner = owner;
    }
}

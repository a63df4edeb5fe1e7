package itemlist;

/**
 * The owner of an item list: whether each row's action view gets a touch area larger than the
 * view itself (DispatchRunnable kind 5 applies it when a row is bound).
 */
public class ItemListHost {
    public boolean expandTouchArea;

    public ItemListHost(boolean expandTouchArea) {
        this.expandTouchArea = expandTouchArea;
    }
}

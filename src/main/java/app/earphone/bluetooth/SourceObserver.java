package app.earphone.bluetooth;

import androidx.lifecycle.Observer;

import melody.task.ConnectStateTask;

/**
 * Hands the detail page's model source (kind 0) to the model view item that shows it.
 */
public final class SourceObserver implements Observer<ConnectStateTask> {
    public final int kind;
    public final ModelViewItem item;

    public SourceObserver(int kind, ModelViewItem item) {
        this.kind = kind;
        this.item = item;
    }

    @Override
    public void onChanged(ConnectStateTask source) {
        ModelViewItem.dispatchSourceChanged(this.item, source);
    }
}

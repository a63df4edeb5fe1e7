/*
 * Performs one of two cleanup steps chosen by type. Type 0 hands an existing file back as a
 * finished future and otherwise fetches a generic resource. Any other type deletes the
 * carousel_dress rows matching the product and color on the given connection and returns how many
 * rows changed.
 */
package app.melody.guide;

import app.download.DownloadRepository;
import app.func.OneArgFunction;

import androidx.room.util.SQLiteConnectionUtil;

import com.oplus.melody.common.util.LogUtil2;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.io.File;
import java.util.concurrent.CompletableFuture;

public final class CleanupFunction implements OneArgFunction {

    public final int type;

    public final String productId;

    public final int colorId;

    public CleanupFunction(String productId, int colorId, int type) {
        this.type = type;
        this.productId = productId;
        this.colorId = colorId;
    }

    @Override // app.func.OneArgFunction
    public final Object invoke(Object obj) {
        switch (this.type) {
            case 0:
                File file = (File) obj;
                if (file != null) {
                    return CompletableFuture.completedFuture(file);
                }
                LogUtil2.log("CleanDirtyViewModel", "return generic res");
                // Reached only when no file was given; colorId, 6 and productId are passed on
                // unchanged.
                return DownloadRepository.getInstance().fetchResource(this.colorId, 6, this.productId);
            default:
                String productId = this.productId;
                int colorId = this.colorId;
                SQLiteConnection db = (SQLiteConnection) obj;
                // Bind indexes start at 1; the finally block closes the statement even when
                // binding or stepping throws.
                SQLiteStatement statement = db.prepare("DELETE FROM carousel_dress WHERE productId = ? AND colorId = ?");
                try {
                    statement.bindText(1, productId);
                    statement.bindInt(2, colorId);
                    statement.step();
                    return SQLiteConnectionUtil.getTotalChangedRows(db);
                } finally {
                    statement.close();
                }
        }
    }
}

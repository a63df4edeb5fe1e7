package com.oplus.melody.model.db;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

import java.util.List;

/** Insert and delete shared by the DAOs. An insert that meets an existing row skips it and gives -1 as its id. */
public abstract class BaseDao<T> {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract long[] insert(List<T> values);

    @Delete
    public abstract int delete(List<T> values);

    /** Writes the rows again: each is deleted and inserted anew; gives the number inserted. */
    public int update(List<T> values) {
        delete(values);
        int inserted = 0;
        for (long id : insert(values)) {
            if (id != -1L) {
                inserted++;
            }
        }
        return inserted;
    }
}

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
}

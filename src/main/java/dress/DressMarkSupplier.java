/*
 * Builds the log text for setting a new-dress mark from a key, made from the color and theme key,
 * and the mark flag, only when get is called.
 */
package dress;

import com.oplus.melody.alive.component.clicktakephoto.DataMapper;
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository2;

import java.util.function.Supplier;

public final class DressMarkSupplier implements Supplier {
    public final PersonalDressRepository2 repository;
    public final String themeKey;
    public final int color;
    public final boolean mark;

    @Override // java.util.function.Supplier
    public final Object get() {
        String str = this.themeKey;
        // The key is rebuilt by the static PersonalDressRepository2.buildKey from color and theme
        // key each time get runs. The boolean mark is appended after " mark:".
        return DataMapper.buildMessage("setNewDressMark key:",
                PersonalDressRepository2.buildKey(this.color, str), " mark:").append(this.mark).toString();
    }

    public DressMarkSupplier(PersonalDressRepository2 personalDressRepository2, String str, int color, boolean mark) {
        this.repository = personalDressRepository2;
        this.themeKey = str;
        this.color = color;
        this.mark = mark;
    }
}

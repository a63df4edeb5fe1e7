/*
 * Decides which personal dress items count, by material type: type 0 needs allowFlag, type 1 needs
 * otherFlag, type 2 needs either, and any other type is rejected. With allowFlag false and
 * otherFlag true, types 1 and 2 pass.
 */
package app.detail;

import com.oplus.melody.model.repository.personaldress.PersonalDressDTO;

import java.util.function.Predicate;

public final class PersonalDressFilter implements Predicate<PersonalDressDTO.PersonalDressData> {
   public final boolean allowFlag;
   public final boolean otherFlag;

   public PersonalDressFilter(boolean allowFlag, boolean otherFlag) {
      this.allowFlag = allowFlag;
      this.otherFlag = otherFlag;
   }

   @Override
   public boolean test(PersonalDressDTO.PersonalDressData value) {
      int type = value.getMaterialType();
      if (type != 0) {
         if (type != 1) {
             return type == 2 && (this.otherFlag || this.allowFlag);
         }

         return this.otherFlag;
      }

      return this.allowFlag;
   }
}
